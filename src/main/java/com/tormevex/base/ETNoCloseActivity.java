package com.tormevex.base;

/**
 * Base of screens that handle leaving themselves (the readers).
 */
public class ETNoCloseActivity extends ETActivity {
}

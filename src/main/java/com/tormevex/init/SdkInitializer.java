package com.tormevex.init;

import com.tormevex.base.ETApplication;
import com.tormevex.base.http.ClientMetadata;

/**
 * Set up of the library once the app's config is set: reads the device identifiers the requests
 * carry.
 */
public class SdkInitializer {

	public static void init() {
		// The call is made only to create the instance, which reads the identifiers. Its result is
		// discarded.
		ClientMetadata.getInstance(ETApplication.getInstance());
	}
}

package com.telbetor.downloadbook.online;

import java.util.List;

/**
 * One page of a chapter: its lines and the character range [begin, end) of the chapter text.
 */
public class TxtPage {

	private List<String> lines;

	/**
	 * Inclusive; end is exclusive.
	 */
	private long begin;

	private long end;

	private int chapterLen;

	private int chapterIndex;

	private int pageCount;

	public List<String> getLines() {
		return lines;
	}

	public void setLines(List<String> lines) {
		this.lines = lines;
	}

	public long getBegin() {
		return begin;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public int getChapterLen() {
		return chapterLen;
	}

	public void setChapterLen(int chapterLen) {
		this.chapterLen = chapterLen;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public boolean isFirstChapterPage() {
		return begin <= 0;
	}

	public boolean isLastChapterPage() {
		// True once the page reaches the chapter's end.
		return end >= chapterLen;
	}

	/** How far into the chapter the page starts, 0 to 1. */
	public float getProgress() {
		// begin 250 of 1000 gives 0.25; a zero length gives 0 instead of dividing.
		return chapterLen <= 0 ? 0 : begin / (float) chapterLen;
	}

	/** The page's lines as one text. */
	public String getLineToString() {
		StringBuilder sb = new StringBuilder();
		if (lines != null) {
			for (String line : lines) {
				sb.append(line);
			}
		}
		// Lines are joined with no separator, then the whole is trimmed.
		return sb.toString().trim();
	}
}

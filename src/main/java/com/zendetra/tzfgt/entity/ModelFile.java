/*
 * Pairs a String id with a java.io.File reference. Both start null and change only through the
 * plain setters.
 */
package com.zendetra.tzfgt.entity;

import java.io.File;

public class ModelFile {

	private String id;

	private File mmFile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public File getMmFile() {
		return mmFile;
	}

	public void setMmFile(File mmFile) {
		this.mmFile = mmFile;
	}

}

/*
 * Public mutable fields; count starts at 0, independent of imageList.
 */
package com.zendetra.tzfgt.entity;

import java.util.List;

public class ImageBucket {
	
	  public int count = 0;
	  public String bucketName;
	  public List<FileDetail> imageList;
	}

/*
 * Mutable Serializable holder with public fields; nothing keeps count in step with imageList.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable {

	private static final long serialVersionUID = -2731569630604974945L;
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}

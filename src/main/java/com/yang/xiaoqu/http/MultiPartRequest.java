/*
 * Describes a request that carries text fields and files, each keyed by parameter name.
 */
package com.yang.xiaoqu.http;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
	Map<String, String> getStringUploads();

	Map<String, File> getFileUploads();
	
	void addStringUpload(String param, String contents);

	void addFileUpload(String param,File file);

}

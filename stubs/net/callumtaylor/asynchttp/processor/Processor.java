// Stand-in for the AsyncHttp library's download processor: receives the body chunk by chunk, then builds the result.
package net.callumtaylor.asynchttp.processor;

public abstract class Processor<T>
{
	public abstract void onPublishedDownloadProgress(byte[] chunk, int bytesInChunk, long bytesSoFar, long totalLength);

	public abstract T getContent();
}

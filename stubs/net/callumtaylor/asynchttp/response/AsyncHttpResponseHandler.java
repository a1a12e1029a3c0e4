// Stand-in for the AsyncHttp library's response handler: keeps the answer's code and parsed body; callbacks run on the main thread.
package net.callumtaylor.asynchttp.response;

public abstract class AsyncHttpResponseHandler<E>
{
	private int responseCode;
	private E content;

	/* Called by the client on its thread once the answer is read */
	public void setResponse(int responseCode, byte[] body)
	{
		this.responseCode = responseCode;
		content = parse(body);
	}

	/* The plain handler keeps the raw bytes */
	@SuppressWarnings("unchecked")
	protected E parse(byte[] body)
	{
		return (E) body;
	}

	/* 0 when no answer came */
	public int getResponseCode()
	{
		return responseCode;
	}

	public E getContent()
	{
		return content;
	}

	public void onSuccess()
	{
	}

	public void onFailure()
	{
	}

	public void onFinish(boolean failed)
	{
	}
}

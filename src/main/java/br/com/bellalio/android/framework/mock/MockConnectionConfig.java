package br.com.bellalio.android.framework.mock;

/**
 * Settings of a mocked request: the status to answer with (-1 = 200) and how long to wait.
 */
public class MockConnectionConfig {

	private int fakeHttpStatus = -1;
	private long waitTime = 0;

	public int getFakeHttpStatus() {
		return fakeHttpStatus;
	}

	public void setFakeHttpStatus(int fakeHttpStatus) {
		this.fakeHttpStatus = fakeHttpStatus;
	}

	/** milliseconds */
	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	public boolean isAllowConcurrentAsyncTasksInHoneycomb() {
		return true;
	}
}

// Stand-in for the HMS task library (com.huawei.hmf.tasks), which no registry here serves.
// A stand-in Task is already finished: a listener added to it runs at once.
package com.huawei.hmf.tasks;

public class Task<T> {
	private final T result;
	private final Exception exception;

	private Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <T> Task<T> success(T result) {
		return new Task<T>(result, null);
	}

	public static <T> Task<T> failure(Exception e) {
		return new Task<T>(null, e);
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
		if (exception == null) {
			listener.onSuccess(result);
		}
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		if (exception != null) {
			listener.onFailure(exception);
		}
		return this;
	}
}

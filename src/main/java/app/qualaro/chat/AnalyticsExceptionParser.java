/*
 * Builds a one-line exception summary: simple class name, optional message, top stack frame and
 * thread name. For example "IllegalStateException: closed at a.B.run:42 (thread main)".
 */
package app.qualaro.chat;

/**
 * A short description of an exception for an analytics exception hit.
 */
public class AnalyticsExceptionParser {

	public String getDescription(String threadName, Throwable t) {
		StringBuilder s = new StringBuilder();
		s.append(t.getClass().getSimpleName());
		if (t.getMessage() != null) {
			s.append(": ").append(t.getMessage());
		}
		StackTraceElement[] trace = t.getStackTrace();
		// The frame is skipped when there is no stack trace, and the text ends directly with the
		// thread part.
		if (trace.length > 0) {
			s.append(" at ").append(trace[0].getClassName()).append('.').append(trace[0].getMethodName())
					.append(':').append(trace[0].getLineNumber());
		}
		s.append(" (thread ").append(threadName).append(')');
		return s.toString();
	}
}

// Stand-in for the vendored android-async-http ResponseHandlerInterface (the served one, renamed).
package http;

public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}

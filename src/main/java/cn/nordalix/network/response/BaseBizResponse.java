package cn.nordalix.network.response;

/** The base of the server's answers: the server's time of the answer, in seconds. */
public class BaseBizResponse {
    private HttpResponse httpResponse;

    public static class HttpResponse {
        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }
}

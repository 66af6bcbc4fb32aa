package cn.nordalix.network.response;

/** The base of the server's answers. */
public class BaseBizResponse {
}

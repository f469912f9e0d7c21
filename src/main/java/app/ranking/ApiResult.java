package app.ranking;

/**
 * The server's answer to a request: its code ("0" for success), message and token.
 */
public final class ApiResult {
	public String code;
	public String message;
	/**
	 * The fifth field of the answer's head, null when the head has fewer fields.
	 */
	public String token;
}

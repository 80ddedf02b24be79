/*
 * HttpException subtype holding a Retrofit response, catchable apart from other HTTP errors.
 */
package ch.belvivo.emil.exception;

import retrofit2.HttpException;
import retrofit2.Response;

public class NotAuthorisedException extends HttpException {

    public NotAuthorisedException(Response<?> response) {
        super(response);
    }
}

/*
 * ConverterFactories.create() wraps a fresh fastjson factory in EnvelopeFactory. Request bodies go
 * straight to fastjson. On the response side, fastjson parses the body first, and the wrapper then
 * looks at the parsed object before Retrofit hands it on, so only a parsed envelope can be turned
 * into an error.
 */
package com.calmedor.weightrecord.common.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

/**
 * The fastjson converter both Retrofit layers use. Replies pass through as parsed, whatever their
 * result code (callers read it), except a reply saying the login token is no longer valid: that
 * one is raised as HttpResultError.
 */
public final class ConverterFactories {

    private ConverterFactories() {
    }

    public static Converter.Factory create() {
        return new EnvelopeFactory(FastJsonConverterFactory.create());
    }

    private static final class EnvelopeFactory extends Converter.Factory {
        private final FastJsonConverterFactory json;

        EnvelopeFactory(FastJsonConverterFactory json) {
            this.json = json;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Retrofit asks for this converter once per service method and return type, so the
            // fastjson converter is looked up once and reused for every response of that method.
            final Converter<ResponseBody, ?> parse = json.responseBodyConverter(type, annotations, retrofit);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    Object body = parse.convert(value);
                    // The check runs on the parsed object, so a method declared with a
                    // non-envelope type such as String returns the body untouched, whatever code
                    // its JSON holds.
                    if (body instanceof HttpResponse) {
                        HttpResponse.Result result = ((HttpResponse<?>) body).getResult();
                        // A null result passes through; apiData later turns it into
                        // ApiException(-1). Example: code 1010 throws here, while codes 0 or 500
                        // are returned for the caller to read.
                        if (result != null && result.getCode() == HttpResultError.CODE_TOKEN_INVALID) {
                            throw new HttpResultError(result.getCode(), result.getMsg());
                        }
                    }
                    return body;
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies (the @Body of uploadSignCard, for instance) are serialized by
            // fastjson unchanged.
            return json.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}

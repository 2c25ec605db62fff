package com.lorvoro.libs;

/**
 * Server addresses of this edition of the app.
 */
public class ConstantSpecific {
    public static final String PREMIUM_LOGIN = "https://subscribers.example/api/login";
    public static final String PREMIUM_REFRESH_TOKEN = "https://subscribers.example/api/refresh-token";
    public static final String COMMENT_URL_ACCOUNT_PUBLISH = "https://www.science-news.example/comments/publish";
}

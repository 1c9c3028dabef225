/*
 * Builds a Discord embed as a JSON string by concatenation and posts it to a webhook URL.
 * buildReportEmbed puts five report fields in one embed and escapes each value, so quotes,
 * backslashes and control characters keep the JSON valid. sendWebhook then posts that body as
 * application/json with a ten-second timeout. Any failure or status of 300 or more is logged
 * rather than thrown back to the caller.
 */
package com.quavaren.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.logging.Logger;

/**
 * Posts report embeds to a Discord webhook.
 */
public class WebhookUtil {

    private static final Logger LOGGER = Logger.getLogger("QuavaRen");

    public static String buildReportEmbed(String reporter, String reported, String reason, int reportCount, boolean banned) {
        // One of two decimal colour values is chosen by whether the player was banned. Field names
        // are fixed text, so only the values go through escape.
        return "{\"embeds\":[{\"title\":\"New Player Report\",\"color\":" + (banned ? 15158332 : 15105570)
                + ",\"fields\":["
                + field("Reporter", reporter) + ","
                + field("Reported", reported) + ","
                + field("Reason", reason) + ","
                + field("Reports", String.valueOf(reportCount)) + ","
                + field("Banned", banned ? "Yes" : "No")
                + "]}]}";
    }

    /**
     * Sends on a thread of its own, so the server thread never waits; a failure is only logged.
     */
    public static void sendWebhook(String url, String body) {
        new Thread(() -> {
            try {
                // trim drops stray spaces around the configured URL. A malformed URL makes
                // URI.create throw, and the catch below logs it.
                HttpRequest request = HttpRequest.newBuilder(URI.create(url.trim()))
                        .timeout(Duration.ofSeconds(10))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(body))
                        .build();
                // The response body is discarded, because only the status code is used.
                int status = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
                // A fresh HttpClient does not follow redirects by default, so a 3xx answer is also
                // logged as a warning here.
                if (status >= 300) {
                    LOGGER.warning("Webhook answered HTTP " + status);
                }
            } catch (Exception e) {
                // Catching Exception keeps any error inside this thread, so nothing reaches the
                // caller, which has already returned.
                LOGGER.warning("Failed to send webhook: " + e);
            }
        }, "QuavaRen-Webhook").start();
    }

    private static String field(String name, String value) {
        // inline true asks Discord to lay the fields out side by side.
        return "{\"name\":\"" + name + "\",\"value\":\"" + escape(value) + "\",\"inline\":true}";
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    // Other control characters below 0x20 become a backslash, the letter u and
                    // four hex digits, so char 1 gives 0001 after the u.
                    if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
            }
        }
        return out.toString();
    }
}

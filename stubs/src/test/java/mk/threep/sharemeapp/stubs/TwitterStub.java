// Stands in for Twitter's API as twitter4j 4.0.7 calls it: OAuth 1.0a tokens, the authorize page and friends/list.
package mk.threep.sharemeapp.stubs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.conf.ConfigurationFactory;

public class TwitterStub extends StubServer {

    static class Account {
        long id;
        String screenName, name, profileImageUrl;
        final List<Long> friends = new ArrayList<Long>();
    }

    /** A request token on its way to an access token. */
    static class Grant {
        String token, secret, callback, verifier;
        Account account;
    }

    private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    private final Map<String, Grant> grants = new HashMap<String, Grant>();
    private final Map<String, Account> accessTokens = new HashMap<String, Account>();

    public synchronized void addAccount(long id, String screenName, String name, String profileImageUrl) {
        Account account = new Account();
        account.id = id;
        account.screenName = screenName;
        account.name = name;
        account.profileImageUrl = profileImageUrl;
        accounts.put(id, account);
    }

    /** The account `screenName` follows `friendScreenName`. */
    public synchronized void addFriend(String screenName, String friendScreenName) {
        account(screenName).friends.add(account(friendScreenName).id);
    }

    /**
     * Approves a request token (or the authorization URL that holds it) for the account, as the
     * authorize page does, and returns the callback URL it redirects to, with oauth_verifier.
     */
    public synchronized String approve(String requestTokenOrUrl, String screenName) {
        String token = requestTokenOrUrl.contains("oauth_token=")
                ? parseForm(requestTokenOrUrl.substring(requestTokenOrUrl.indexOf('?') + 1)).get("oauth_token").get(0)
                : requestTokenOrUrl;
        Grant grant = grants.get(token);
        Account account = account(screenName);
        if (grant == null || account == null) return null;
        grant.account = account;
        grant.verifier = UUID.randomUUID().toString();
        return grant.callback + (grant.callback.contains("?") ? "&" : "?") + "oauth_token=" + enc(grant.token)
                + "&oauth_verifier=" + enc(grant.verifier);
    }

    /** Points twitter4j (its system properties) at this server; call after start and before twitter4j is used. */
    public void pointTwitter4jHere() {
        System.setProperty("twitter4j.restBaseURL", url() + "/1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", url() + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", url() + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", url() + "/oauth/access_token");
        System.setProperty("twitter4j.configurationFactory", FreshConfiguration.class.getName());
    }

    /** Reads the system properties at each `new TwitterFactory()`; twitter4j's own factory reads them once per JVM. */
    public static class FreshConfiguration implements ConfigurationFactory {
        @Override
        public Configuration getInstance() {
            return new ConfigurationBuilder().build();
        }

        @Override
        public Configuration getInstance(String configTreePath) {
            return getInstance();
        }

        @Override
        public void dispose() {
        }
    }

    @Override
    protected void serve(Call call) throws IOException {
        Map<String, List<String>> oauth = parseForm(call.text());
        String authorization = call.header("Authorization");
        // Authorization parameters are read but never checked, so any consumer key, nonce,
        // timestamp or signature passes, where Twitter answers 401 to a bad signature.
        if (authorization != null && authorization.startsWith("OAuth ")) {
            for (String pair : authorization.substring(6).split(",")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2) {
                    oauth.put(decode(nameValue[0]), new ArrayList<String>());
                    oauth.get(decode(nameValue[0])).add(decode(nameValue[1].replace("\"", "")));
                }
            }
        }
        String path = call.path;
        if (path.equals("/oauth/request_token")) {
            Grant grant = new Grant();
            grant.token = UUID.randomUUID().toString();
            grant.secret = UUID.randomUUID().toString();
            grant.callback = first(oauth, "oauth_callback");
            grants.put(grant.token, grant);
            call.text(200, "text/plain", "oauth_token=" + enc(grant.token) + "&oauth_token_secret="
                    + enc(grant.secret) + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize")) {
            String token = first(oauth, "oauth_token") != null ? first(oauth, "oauth_token") : call.param("oauth_token");
            String screenName = first(oauth, "screen_name");
            String redirect = screenName == null ? null : approve("" + token, screenName);
            if (redirect != null) {
                call.exchange.getResponseHeaders().set("Location", redirect);
                call.text(302, "text/html", "");
            } else if (!grants.containsKey(token)) {
                call.text(404, "text/html", "<html><body><p>This request token is not valid.</p></body></html>");
            } else {
                // This page asks only for a screen name and signs in with no password, unlike
                // Twitter's page, which wants the account's credentials.
                call.text(200, "text/html", "<html><body><form method=\"post\" action=\"/oauth/authorize\">"
                        + (screenName == null ? "" : "<p>There is no such account.</p>")
                        + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
                        + "<p>Screen name <input name=\"screen_name\"></p>"
                        + "<p><input type=\"submit\" value=\"Authorize app\"></p></form></body></html>");
            }
        } else if (path.equals("/oauth/access_token")) {
            Grant grant = grants.get(first(oauth, "oauth_token"));
            if (grant == null || grant.verifier == null || !grant.verifier.equals(first(oauth, "oauth_verifier"))) {
                call.text(401, "text/plain", "Invalid request token or verifier");
                return;
            }
            grants.remove(grant.token);
            String token = grant.account.id + "-" + UUID.randomUUID();
            accessTokens.put(token, grant.account);
            call.text(200, "text/plain", "oauth_token=" + enc(token) + "&oauth_token_secret=" + enc(UUID.randomUUID().toString())
                    + "&user_id=" + grant.account.id + "&screen_name=" + enc(grant.account.screenName));
        } else {
            Account me = accessTokens.get(first(oauth, "oauth_token"));
            if (me == null) {
                call.json(401, error(89, "Invalid or expired token."));
            } else if (path.equals("/1.1/account/verify_credentials.json")) {
                call.json(200, userJson(me));
            } else if (path.equals("/1.1/friends/list.json")) {
                // Only screen_name picks the account: user_id is ignored, and a missing name gives
                // 404, where Twitter lists the authenticating user's friends.
                Account of = account(call.param("screen_name"));
                if (of == null) {
                    call.json(404, error(50, "User not found."));
                    return;
                }
                // Pages of 20; the cursor is the index of the page's first friend (-1 for the first page).
                int from = (int) Math.max(0, Math.min(of.friends.size(), Long.parseLong(call.param("cursor"))));
                int to = Math.min(of.friends.size(), from + 20);
                List<Object> users = new ArrayList<Object>();
                for (Long id : of.friends.subList(from, to)) users.add(userJson(accounts.get(id)));
                // No previous_cursor or string forms of the cursors are sent, unlike Twitter.
                call.json(200, BackendStub.map("users", users, "next_cursor", to < of.friends.size() ? to : 0));
            } else {
                call.json(404, error(34, "Sorry, that page does not exist."));
            }
        }
    }

    private Account account(String screenName) {
        for (Account account : accounts.values()) if (account.screenName.equalsIgnoreCase(screenName)) return account;
        return null;
    }

    /**
     * Users carry only these four fields, where Twitter's user objects hold many more.
     */
    private static Map<String, Object> userJson(Account account) {
        return BackendStub.map("id", account.id, "name", account.name, "screen_name", account.screenName,
                "profile_image_url", account.profileImageUrl);
    }

    private static Object error(int code, String message) {
        List<Object> errors = new ArrayList<Object>();
        errors.add(BackendStub.map("code", code, "message", message));
        return BackendStub.map("errors", errors);
    }

    private static String first(Map<String, List<String>> params, String name) {
        return params.containsKey(name) ? params.get(name).get(0) : null;
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

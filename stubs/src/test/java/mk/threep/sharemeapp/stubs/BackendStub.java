// Stands in for the app's REST backend: accounts, follows, posts, likes, comments, notifications and files, in memory; and the site's terms, privacy and blog pages.
package mk.threep.sharemeapp.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub extends StubServer {

    /** The settings of GetUserSettingsModel; the last four say which notifications the user gets. */
    static final String[] SETTINGS = {"privateprofile", "sharingfacebook", "sharingtwitter", "likes", "comments", "followers", "tagged"};
    /** Notification types: 1 like, 2 comment, 3 follow, 4 tag (none here: the app tags nobody); each is sent only while this setting is on. */
    static final String[] NOTIFY_SETTING = {null, "likes", "comments", "followers", "tagged"};
    static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
    /** The site's pages that PolicyWebViewActivity shows, each a plain HTML page with its title. */
    static final String[] PAGES = {"terms", "privacy", "blog"};
    static final String[] PAGE_TITLES = {"Terms of service", "Privacy policy", "Blog"};

    public static class User {
        public String id, username, password, emailaddress, fullname, registeredid = "", bio, gender, profilepictureurl;
        public boolean active = true;
        public final Map<String, Boolean> settings = new LinkedHashMap<String, Boolean>();
        /** Ids of the users this one follows, in the order followed. */
        public final Set<String> following = new LinkedHashSet<String>();
    }

    public static class Post {
        public String postid, userid, mediatype, text = "", uri, thumbnailuri, caption = "", datecreated;
        /** name, longitude and latitude; empty strings when the post has no place. */
        public Map<String, String> location;
        public List<String> taggedusers = new ArrayList<String>();
        public List<String> hashtags = new ArrayList<String>();
        public final Set<String> likes = new LinkedHashSet<String>();
        public final List<Comment> comments = new ArrayList<Comment>();
    }

    public static class Comment {
        public String commentid, userid, text, datecreated;
    }

    public static class Notification {
        public String userid, type, actionid, datecreated;
        public boolean isread;
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final List<Post> posts = new ArrayList<Post>();
    private final Map<String, List<Notification>> notifications = new HashMap<String, List<Notification>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> fileTypes = new HashMap<String, String>();
    private final Map<String, List<String>> mails = new HashMap<String, List<String>>();
    private final Map<String, Object[]> answers = new HashMap<String, Object[]>();
    private int lastId;

    // ---- Seeding and inspection, for tests and the start ----

    /**
     * From now on answers a route ("Controller/action") after waiting so many milliseconds, with this
     * status and body, or with its usual answer for a null body.
     */
    public synchronized void answer(String route, long delayMillis, int status, String body) {
        answers.put(route.toLowerCase(Locale.US), new Object[] {delayMillis, status, body});
    }

    /** Adds an account with the default settings and returns its id. */
    public synchronized String addUser(String username, String password, String emailaddress, String fullname) {
        User user = new User();
        user.id = nextId();
        user.username = username;
        user.password = password;
        user.emailaddress = emailaddress;
        user.fullname = fullname;
        for (String name : SETTINGS) user.settings.put(name, Arrays.asList(NOTIFY_SETTING).contains(name));
        users.put(user.id, user);
        return user.id;
    }

    /** Opens a session for the user and returns its security token (the `app_token` the app keeps). */
    public synchronized String signIn(String userid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userid);
        return token;
    }

    public synchronized void follow(String followerId, String userid) {
        if (user(followerId).following.add(userid)) notify(userid, followerId, 3, followerId);
    }

    /** Adds a post (mediatype text, image or video) and returns its id. */
    public synchronized String addPost(String userid, String mediatype, String text, String uri, String caption) {
        return newPost(userid, mediatype, text, uri, null, caption, place(null, null, null), new ArrayList<String>()).postid;
    }

    public synchronized void like(String userid, String postid) {
        Post post = post(postid);
        if (post.likes.add(userid)) notify(post.userid, userid, 1, postid);
    }

    public synchronized String addComment(String userid, String postid, String text) {
        Post post = post(postid);
        Comment comment = new Comment();
        comment.commentid = nextId();
        comment.userid = userid;
        comment.text = text;
        comment.datecreated = now();
        post.comments.add(comment);
        notify(post.userid, userid, 2, postid);
        return comment.commentid;
    }

    /** The account with this id or username (any case), or null. */
    public synchronized User user(String idOrUsername) {
        if (idOrUsername == null) return null;
        return users.containsKey(idOrUsername) ? users.get(idOrUsername) : byUsername(idOrUsername);
    }

    public synchronized Post post(String postid) {
        for (Post post : posts) if (post.postid.equals(postid)) return post;
        return null;
    }

    /** All posts, oldest first. */
    public synchronized List<Post> posts() {
        return new ArrayList<Post>(posts);
    }

    /** The user's notifications, oldest first. */
    public synchronized List<Notification> notifications(String userid) {
        if (!notifications.containsKey(userid)) notifications.put(userid, new ArrayList<Notification>());
        return notifications.get(userid);
    }

    /** The mails sent to this address (password resets), oldest first. */
    public synchronized List<String> mails(String emailaddress) {
        List<String> sent = mails.get(emailaddress.toLowerCase(Locale.US));
        return sent == null ? new ArrayList<String>() : sent;
    }

    /** Stores a file as an upload would (e.g. a picture for the Facebook stand-in's profile) and returns its URL. */
    public synchronized String addFile(String type, byte[] data) {
        Part part = new Part();
        part.type = type;
        part.data = data;
        return store(part);
    }

    // ---- HTTP ----

    @Override
    protected void serve(Call call) throws IOException {
        String[] parts = call.path.split("/", 4);
        if (parts.length == 3 && parts[1].equals("files")) {
            if (files.containsKey(parts[2])) call.bytes(fileTypes.get(parts[2]), files.get(parts[2]));
            else call.json(404, fail("No such file"));
            return;
        }
        int page = Arrays.asList(PAGES).indexOf(parts.length == 2 ? parts[1] : "");
        if (page >= 0) {
            call.text(200, "text/html", "<html><body><h1>" + PAGE_TITLES[page] + "</h1></body></html>");
            return;
        }
        String route = parts.length > 2 ? (parts[1] + "/" + parts[2]).toLowerCase(Locale.US) : "";
        String arg = parts.length > 3 ? decode(parts[3]) : null;
        JsonObject in = call.json();
        Object[] given = answers.get(route);
        if (given != null) {
            try {
                wait((Long) given[0] + 1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (given[2] != null) {
                call.text((Integer) given[1], "application/json", (String) given[2]);
                return;
            }
        }
        if (route.equals("account/login")) {
            User user = byUsername(str(in, "username"));
            if (user == null || !user.active || !user.password.equals(str(in, "password"))) {
                call.json(200, fail("Wrong username or password."));
                return;
            }
            call.exchange.getResponseHeaders().set("userid", user.id);
            call.exchange.getResponseHeaders().set("securitytoken", signIn(user.id));
            call.json(200, ok());
        } else if (route.equals("account/register")) {
            call.json(200, register(in));
        } else if (route.equals("account/password-reset")) {
            User user = byEmail(str(in, "emailaddress"));
            if (user == null || !user.active) {
                call.json(200, fail("No account uses this e-mail address."));
                return;
            }
            user.password = UUID.randomUUID().toString().substring(0, 8);
            mail(user.emailaddress, "Hi " + user.username + ", your new password is " + user.password);
            call.json(200, ok());
        } else {
            User me = users.get(tokens.get(call.header("securitytoken")));
            if (me == null || !me.id.equalsIgnoreCase(call.header("userid"))) {
                call.json(401, fail("Sign in again."));
                return;
            }
            Object answer = signedIn(route, arg, call, in, me);
            if (answer == null) answer = new NotFound("No such endpoint: " + call.path);
            if (answer instanceof NotFound) call.json(404, fail(((NotFound) answer).message));
            else call.json(200, answer);
        }
    }

    private Map<String, Object> register(JsonObject in) {
        String username = str(in, "username"), password = str(in, "password");
        String emailaddress = str(in, "emailaddress"), fullname = str(in, "fullname");
        if (blank(username) || blank(password) || blank(emailaddress) || blank(fullname)) {
            return fail("Fill in the username, password, e-mail address and full name.");
        }
        if (byUsername(username) != null) return fail("The username " + username + " is taken.");
        if (byEmail(emailaddress) != null) return fail("An account already uses this e-mail address.");
        String id = addUser(username, password, emailaddress, fullname);
        users.get(id).registeredid = str(in, "registeredid") == null ? "" : str(in, "registeredid");
        return ok();
    }

    /** The answer of an endpoint that needs a signed-in user, or null for an unknown one. */
    private Object signedIn(String route, String arg, Call call, JsonObject in, User me) throws IOException {
        if (route.equals("account/deactivate")) {
            me.active = false;
            tokens.values().removeAll(Collections.singleton(me.id));
            return ok();
        } else if (route.equals("account/get-paged-users-by-fullname")) {
            String text = lower(call.param("fullName"));
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (User user : sortedByName(users.values())) {
                if (user.active && lower(user.fullname).contains(text)) {
                    found.add(map("userid", user.id, "fullname", user.fullname, "profile_photo_url", user.profilepictureurl));
                }
            }
            return map("users", page(found, call));
        } else if (route.equals("profile/upload-profile-picture")) {
            Map<String, List<Part>> form = Part.parse(call);
            if (!form.containsKey("file")) return fail("Choose a picture.");
            me.profilepictureurl = store(form.get("file").get(0));
            return ok();
        } else if (route.equals("profile/change-password")) {
            if (!me.password.equals(str(in, "currentpassword"))) return fail("The current password is wrong.");
            if (blank(str(in, "newpassword"))) return fail("Enter a new password.");
            me.password = str(in, "newpassword");
            return ok();
        } else if (route.equals("profile/get-user-settings")) {
            return me.settings;
        } else if (route.equals("profile/update-user-settings")) {
            for (String name : SETTINGS) me.settings.put(name, bool(in, name));
            return ok();
        } else if (route.equals("profile/get-edit-profile-info")) {
            return map("fullname", me.fullname, "bio", me.bio, "username", me.username,
                    "emailaddress", me.emailaddress, "gender", me.gender);
        } else if (route.equals("profile/edit-profile")) {
            return editProfile(in, me);
        } else if (route.equals("profile/get-profiles-basic-info")) {
            List<Map<String, Object>> profiles = new ArrayList<Map<String, Object>>();
            for (String id : new LinkedHashSet<String>(call.params("userids"))) {
                User user = users.get(id);
                if (user != null) profiles.add(map("id", user.id, "fullname", user.fullname,
                        "profilepictureurl", user.profilepictureurl, "isprivate", user.settings.get("privateprofile")));
            }
            return map("profiles", profiles);
        } else if (route.equals("profile/get-profile-info")) {
            User user = users.get(arg);
            if (user == null) return new NotFound("This user does not exist.");
            return map("fullname", user.fullname, "bio", user.bio, "number_of_followers", followers(user.id).size(),
                    "number_of_following", following(user).size(), "number_of_posts", postsOf(user.id).size(),
                    "profilepictureurl", user.profilepictureurl, "isprivate", user.settings.get("privateprofile"));
        } else if (route.equals("profile/is-follower")) {
            return map("isfollower", me.following.contains(arg));
        } else if (route.equals("profile/follow")) {
            User user = users.get(arg);
            if (user == null || !user.active) return fail("This user does not exist.");
            if (user == me) return fail("You can't follow yourself.");
            follow(me.id, user.id);
            return ok();
        } else if (route.equals("profile/unfollow")) {
            me.following.remove(arg);
            return ok();
        } else if (route.equals("profile/get-paged-followers") || route.equals("profile/get-paged-following")) {
            User user = users.get(call.param("userid"));
            if (user == null) return new NotFound("This user does not exist.");
            boolean followers = route.endsWith("followers");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (User other : followers ? followers(user.id) : following(user)) {
                list.add(map("userid", other.id, "fullname", other.fullname, "profileimageurl", other.profilepictureurl));
            }
            return map(followers ? "followers" : "following", page(list, call));
        } else if (route.equals("profile/find-friends")) {
            // The app sends Facebook ids (issocialids true), matched to the ids accounts registered with.
            List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            for (String id : strings(in, "findfriends")) {
                for (User user : users.values()) {
                    if (user != me && user.active && !blank(id) && id.equalsIgnoreCase(user.registeredid)) {
                        found.add(map("emailorsocialid", id, "userid", user.id, "following", me.following.contains(user.id)));
                    }
                }
            }
            return found;
        } else if (route.equals("profile/get-suggested-users")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (User user : users.values()) {
                // One stable list, so a follow on one page moves no one onto another.
                if (user != me && user.active) {
                    list.add(map("userid", user.id, "fullname", user.fullname,
                            "profileimageurl", user.profilepictureurl, "following", me.following.contains(user.id)));
                }
            }
            return map("users", page(list, call));
        }
        return sharedContent(route, arg, call, in, me);
    }

    private Object sharedContent(String route, String arg, Call call, JsonObject in, User me) throws IOException {
        if (route.equals("sharedcontent/get-paged-news-feeds") || route.equals("sharedcontent/get-paged-posts")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            String userid = call.param("userid");
            for (Post post : newestFirst()) {
                boolean wanted = route.endsWith("news-feeds")
                        ? post.userid.equals(me.id) || me.following.contains(post.userid) : post.userid.equals(userid);
                if (wanted) list.add(postJson(post));
            }
            return map("posts", page(list, call));
        } else if (route.equals("sharedcontent/get-posts-like-status")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String id : new LinkedHashSet<String>(call.params("postids"))) {
                Post post = post(id);
                if (post != null) list.add(map("postid", id, "likestatus", post.likes.contains(me.id)));
            }
            return map("likestatuses", list);
        } else if (route.equals("sharedcontent/get-post-like-status")) {
            Post post = post(call.param("postid"));
            if (post == null) return new NotFound("This post no longer exists.");
            return map("postid", post.postid, "likestatus", post.likes.contains(me.id));
        } else if (route.equals("sharedcontent/get-post")) {
            Post post = post(arg);
            return post == null ? new NotFound("This post no longer exists.") : postJson(post);
        } else if (route.equals("sharedcontent/like")) {
            Post post = post(str(in, "postid"));
            if (post == null) return fail("This post no longer exists.");
            if (bool(in, "likestatus")) like(me.id, post.postid);
            else post.likes.remove(me.id);
            return ok();
        } else if (route.equals("sharedcontent/delete-post")) {
            Post post = post(arg);
            if (post == null || !post.userid.equals(me.id)) return fail("You can delete only your own posts.");
            posts.remove(post);
            for (List<Notification> list : notifications.values()) {
                for (Iterator<Notification> it = list.iterator(); it.hasNext(); ) {
                    Notification n = it.next();
                    if (!n.type.equals("3") && n.actionid.equals(post.postid)) it.remove();
                }
            }
            return ok();
        } else if (route.equals("sharedcontent/get-paged-comments")) {
            Post post = post(call.param("postid"));
            if (post == null) return new NotFound("This post no longer exists.");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Comment c : post.comments) {
                list.add(0, map("commentid", c.commentid, "userid", c.userid, "text", c.text, "datecreated", c.datecreated));
            }
            return map("comments", page(list, call));
        } else if (route.equals("sharedcontent/add-comment")) {
            if (post(str(in, "postid")) == null) return fail("This post no longer exists.");
            if (blank(str(in, "text"))) return fail("Write a comment.");
            addComment(me.id, str(in, "postid"), str(in, "text"));
            return ok();
        } else if (route.equals("sharedcontent/get-most-liked-posts")) {
            List<Post> list = new ArrayList<Post>();
            for (Post post : newestFirst()) if (post.mediatype.equalsIgnoreCase(call.param("mediaType"))) list.add(post);
            Collections.sort(list, new Comparator<Post>() {
                @Override
                public int compare(Post a, Post b) {
                    return b.likes.size() - a.likes.size();
                }
            });
            return map("posts", mostLikedJson(list));
        } else if (route.equals("sharedcontent/get-paged-hashtags")) {
            String text = lower(call.param("searchCriteria")).replace("#", "");
            Map<String, String> tags = new TreeMap<String, String>();
            for (Post post : newestFirst()) {
                for (String tag : post.hashtags) if (lower(tag).contains(text)) tags.put(lower(tag), tag);
            }
            return map("hashtags", page(new ArrayList<String>(tags.values()), call));
        } else if (route.equals("sharedcontent/get-paged-posts-by-hashtag")) {
            String tag = lower(call.param("hashtag")).replace("#", "");
            List<Post> list = new ArrayList<Post>();
            for (Post post : newestFirst()) {
                for (String each : post.hashtags) if (lower(each).equals(tag)) list.add(post);
            }
            return map("posts", page(mostLikedJson(list), call));
        } else if (route.equals("sharedcontent/get-paged-notifications")) {
            List<Notification> list = new ArrayList<Notification>(notifications(me.id));
            Collections.reverse(list);
            List<Map<String, Object>> json = new ArrayList<Map<String, Object>>();
            for (Notification n : page(list, call)) {
                json.add(map("userid", n.userid, "type", n.type, "actionid", n.actionid,
                        "isread", "" + n.isread, "datecreated", n.datecreated));
                // The notifications screen's pages mark them read; the unread count asks with markAsRead=false.
                if (!"false".equalsIgnoreCase(call.param("markAsRead"))) n.isread = true;
            }
            return map("notifications", json);
        } else if (route.equals("sharedcontent/add-post")) {
            Post shared = post(str(in, "postid"));
            if (!blank(str(in, "postid")) && shared == null) return fail("This post no longer exists.");
            String mediatype = shared != null ? shared.mediatype : str(in, "mediatype");
            String text = shared != null ? shared.text : str(in, "text");
            if (mediatype.equals("text") && blank(text)) return fail("Write something to post.");
            newPost(me.id, mediatype, text, shared != null ? shared.uri : null,
                    shared != null ? shared.thumbnailuri : null, str(in, "caption"), place(in), strings(in, "taggedusers"));
            return ok();
        } else if (route.equals("sharedcontent/edit-post")) {
            Post post = post(str(in, "postid"));
            if (post == null || !post.userid.equals(me.id)) return fail("You can edit only your own posts.");
            post.caption = str(in, "caption");
            if (post.mediatype.equals("text") && !blank(str(in, "text"))) post.text = str(in, "text");
            if (in.has("location")) post.location = place(in);
            post.taggedusers = strings(in, "taggedusers");
            post.hashtags = hashtags(post.caption, post.text);
            return ok();
        } else if (route.equals("sharedcontent/upload-post")) {
            Map<String, List<Part>> form = Part.parse(call);
            if (!form.containsKey("file")) return fail("Choose a photo or a video.");
            Part file = form.get("file").get(0);
            List<String> tagged = new ArrayList<String>();
            if (form.containsKey("taggedusers")) for (Part part : form.get("taggedusers")) tagged.add(part.text());
            newPost(me.id, Part.text(form, "mediatype"), "", store(file), form.containsKey("thumbnail") ? store(form.get("thumbnail").get(0)) : null,
                    Part.text(form, "caption"), place(Part.text(form, "location"), Part.text(form, "longitude"), Part.text(form, "latitude")), tagged);
            return ok();
        }
        return null;
    }

    private Map<String, Object> editProfile(JsonObject in, User me) {
        String username = str(in, "username"), emailaddress = str(in, "emailaddress");
        if (blank(username) || blank(emailaddress) || blank(str(in, "fullname"))) {
            return fail("Fill in the username, e-mail address and full name.");
        }
        if (byUsername(username) != null && byUsername(username) != me) return fail("The username " + username + " is taken.");
        if (byEmail(emailaddress) != null && byEmail(emailaddress) != me) {
            return fail("An account already uses this e-mail address.");
        }
        me.username = username;
        me.emailaddress = emailaddress;
        me.fullname = str(in, "fullname");
        me.bio = str(in, "bio");
        me.gender = str(in, "gender");
        return ok();
    }

    // ---- Store ----

    private Post newPost(String userid, String mediatype, String text, String uri, String thumbnailuri, String caption,
                         Map<String, String> location, List<String> taggedusers) {
        Post post = new Post();
        post.postid = nextId();
        post.userid = userid;
        post.mediatype = mediatype;
        post.text = text == null ? "" : text;
        post.uri = uri;
        post.thumbnailuri = thumbnailuri;
        post.caption = caption == null ? "" : caption;
        post.location = location;
        post.taggedusers = taggedusers;
        post.hashtags = hashtags(post.caption, post.text);
        post.datecreated = now();
        posts.add(post);
        return post;
    }

    /** Records a notification for `to` unless it is the actor's own doing or `to` turned that kind off. */
    private void notify(String to, String actor, int type, String actionid) {
        User user = users.get(to);
        if (user == null || to.equals(actor) || !user.settings.get(NOTIFY_SETTING[type])) return;
        Notification n = new Notification();
        n.userid = actor;
        n.type = "" + type;
        n.actionid = actionid;
        n.datecreated = now();
        notifications(to).add(n);
    }

    private String store(Part part) {
        String name = nextId();
        int dot = part.filename == null ? -1 : part.filename.lastIndexOf('.');
        if (dot >= 0) name += part.filename.substring(dot).toLowerCase(Locale.US);
        files.put(name, part.data);
        fileTypes.put(name, part.type == null ? "application/octet-stream" : part.type);
        return url() + "/files/" + name;
    }

    private void mail(String emailaddress, String text) {
        String key = emailaddress.toLowerCase(Locale.US);
        if (!mails.containsKey(key)) mails.put(key, new ArrayList<String>());
        mails.get(key).add(text);
    }

    private User byUsername(String username) {
        for (User user : users.values()) if (user.username.equalsIgnoreCase(username)) return user;
        return null;
    }

    private User byEmail(String emailaddress) {
        for (User user : users.values()) if (user.emailaddress.equalsIgnoreCase(emailaddress)) return user;
        return null;
    }

    private List<User> followers(String userid) {
        List<User> list = new ArrayList<User>();
        for (User user : users.values()) if (user.active && user.following.contains(userid)) list.add(user);
        return list;
    }

    private List<User> following(User of) {
        List<User> list = new ArrayList<User>();
        for (String id : of.following) if (users.get(id).active) list.add(users.get(id));
        return list;
    }

    private List<Post> postsOf(String userid) {
        List<Post> list = new ArrayList<Post>();
        for (Post post : posts) if (post.userid.equals(userid)) list.add(post);
        return list;
    }

    /** Posts of active accounts, newest first. */
    private List<Post> newestFirst() {
        List<Post> list = new ArrayList<Post>();
        for (Post post : posts) if (users.get(post.userid).active) list.add(0, post);
        return list;
    }

    private static List<User> sortedByName(Iterable<User> all) {
        List<User> list = new ArrayList<User>();
        for (User user : all) list.add(user);
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return a.fullname.compareToIgnoreCase(b.fullname);
            }
        });
        return list;
    }

    private String nextId() {
        return "" + (++lastId);
    }

    // ---- JSON ----

    private static Map<String, Object> postJson(Post post) {
        return map("postid", post.postid, "userid", post.userid, "number_of_likes", "" + post.likes.size(),
                "number_of_comments", "" + post.comments.size(), "datecreated", post.datecreated,
                "location", post.location, "caption", post.caption, "mediatype", post.mediatype, "text", post.text,
                "uri", post.uri, "thumbnailuri", post.thumbnailuri, "taggedusers", post.taggedusers, "hashtags", post.hashtags);
    }

    private static List<Map<String, Object>> mostLikedJson(List<Post> list) {
        List<Map<String, Object>> json = new ArrayList<Map<String, Object>>();
        for (Post post : list) {
            json.add(map("postid", post.postid, "mediatype", post.mediatype, "text", post.text, "uri", post.uri,
                    "thumbnailuri", post.thumbnailuri, "number_of_likes", "" + post.likes.size(), "hashtags", post.hashtags));
        }
        return json;
    }

    static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }

    static Map<String, Object> ok() {
        return map("stat", "ok");
    }

    static Map<String, Object> fail(String message) {
        return map("stat", "fail", "field", map("err", message));
    }

    /** The place of a post from JSON: a `location` name beside `longitude` and `latitude`. */
    private static Map<String, String> place(JsonObject in) {
        return place(str(in, "location"), str(in, "longitude"), str(in, "latitude"));
    }

    private static Map<String, String> place(String name, String longitude, String latitude) {
        Map<String, String> place = new LinkedHashMap<String, String>();
        place.put("name", name == null ? "" : name);
        place.put("longitude", longitude == null ? "" : longitude);
        place.put("latitude", latitude == null ? "" : latitude);
        return place;
    }

    /** The #words of the texts, without '#', each once (ignoring case). */
    static List<String> hashtags(String... texts) {
        List<String> tags = new ArrayList<String>();
        Set<String> seen = new HashSet<String>();
        for (String text : texts) {
            Matcher m = HASHTAG.matcher(text == null ? "" : text);
            while (m.find()) if (seen.add(lower(m.group(1)))) tags.add(m.group(1));
        }
        return tags;
    }

    static <T> List<T> page(List<T> all, Call call) {
        int number = Integer.parseInt(call.param("pagenumber"));
        int size = Integer.parseInt(call.param("pagesize"));
        int from = Math.min(all.size(), (number - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String str(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static boolean bool(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static List<String> strings(JsonObject in, String name) {
        List<String> list = new ArrayList<String>();
        JsonElement e = in.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) if (item.isJsonPrimitive()) list.add(item.getAsString());
        }
        return list;
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.US);
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** An answer of 404 with a status reply. */
    static class NotFound {
        final String message;

        NotFound(String message) {
            this.message = message;
        }
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String name, filename, type;
        byte[] data;

        String text() {
            try {
                return new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        static String text(Map<String, List<Part>> form, String name) {
            return form.containsKey(name) ? form.get(name).get(0).text() : null;
        }

        /** The parts of the call's body by name (any case), in order. */
        static Map<String, List<Part>> parse(Call call) throws IOException {
            Map<String, List<Part>> form = new TreeMap<String, List<Part>>(String.CASE_INSENSITIVE_ORDER);
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher("" + call.header("Content-Type"));
            if (!b.find()) return form;
            byte[] body = call.body;
            byte[] delimiter = ("\r\n--" + b.group(1)).getBytes("ISO-8859-1");
            int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
            while (at >= 0) {
                int start = at + delimiter.length - 2;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
                int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
                if (end < 0) break;
                Part part = new Part();
                for (String line : new String(body, start, headersEnd - start, "UTF-8").split("\r\n")) {
                    String lowered = lower(line);
                    if (lowered.startsWith("content-type:")) part.type = line.substring(13).trim();
                    Matcher m = Pattern.compile("(?i)(?:^|;)\\s*(name|filename)=\"([^\"]*)\"").matcher(line);
                    while (lowered.startsWith("content-disposition:") && m.find()) {
                        if (m.group(1).equalsIgnoreCase("name")) part.name = m.group(2);
                        else part.filename = m.group(2);
                    }
                }
                part.data = Arrays.copyOfRange(body, headersEnd + 4, end);
                if (part.name != null) {
                    if (!form.containsKey(part.name)) form.put(part.name, new ArrayList<Part>());
                    form.get(part.name).add(part);
                }
                at = end + 2;
            }
            return form;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}

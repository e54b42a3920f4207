/*
 * Holds one most-liked post: its id, media type, text, main and thumbnail uris, like count and
 * hashtags. The constructor sets all of them, and setters can change them afterwards.
 */
package mk.threep.sharemeapp.models;

public class PostMostLikedModel {

    private String postid;
    private String mediatype;
    private String text;
    private String uri;
    private String thumbnailuri;
    /**
     * The like count is a String, so sorting or summing needs parsing first. For example, compared
     * as text, "9" sorts after "10".
     */
    private String number_of_likes;
    /**
     * The array is stored and returned by reference, so any code holding it can change this post's
     * hashtags in place.
     */
    private String[] hashtags;

    public void setThumbnailuri(String thumbnailuri) {
        this.thumbnailuri = thumbnailuri;
    }

    public PostMostLikedModel(String postid, String mediatype, String text, String uri, String thumbnailuri, String number_of_likes, String[] hashtags) {
        this.postid = postid;
        this.mediatype = mediatype;
        this.text = text;
        this.uri = uri;
        this.thumbnailuri = thumbnailuri;
        this.number_of_likes = number_of_likes;
        this.hashtags = hashtags;
    }

    public String getThumbnailuri() {
        return thumbnailuri;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getNumber_of_likes() {
        return number_of_likes;
    }

    public void setNumber_of_likes(String number_of_likes) {
        this.number_of_likes = number_of_likes;
    }

    public String[] getHashtags() {
        return hashtags;
    }

    public void setHashtags(String[] hashtags) {
        this.hashtags = hashtags;
    }

    /**
     * Returns only the post text, so string concatenation or logging of this object shows the
     * text, or "null" when the text is unset.
     */
    @Override
    public String toString() {
        return text;
    }
}

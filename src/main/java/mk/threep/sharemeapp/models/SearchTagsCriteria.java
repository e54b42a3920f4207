/*
 * Getter only; the list is null until assigned, and callers get the list itself.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

/**
 * Hashtags found by a search, without the leading '#'.
 */
public class SearchTagsCriteria {

    List<String> hashtags;

    public List<String> getHashtags() {
        return hashtags;
    }
}

package mk.threep.sharemeapp.util;

import java.io.File;

/**
 * A file part of a MultipartPost: the part name and the file sent under it.
 */
public class PostParameter {

    private String name;
    private File value;

    public PostParameter(String name, File value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public File getValue() {
        return value;
    }
}

/*
 * Plain holder with two public String fields, name and height, set by the constructor.
 */
package mk.threep.sharemeapp.models;

public class TestingModel {
    public String name;
    public String height;

    public TestingModel(String name, String height) {
        this.name = name;
        this.height = height;
    }
}

/*
 * Mutable pair of two strings, first and second, with getters, setters and an explicit no-argument
 * constructor.
 */
package app.model;

public class TextHolder {

    public String first;
    public String second;

    public TextHolder() {
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}

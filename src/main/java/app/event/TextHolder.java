package app.event;

/**
 * Data holder class for text content. <br>
 * 文本内容数据的接收类
 */
public class TextHolder {

    public TextHolder(String text) {
        this.text = text;
    }


    public String text;

    /**
     * Returns the field as it was set, which is null if it was constructed with null.
     */
    public String getText() {
        return text;
    }
}

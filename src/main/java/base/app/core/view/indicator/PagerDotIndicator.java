package base.app.core.view.indicator;

/**
 * A row of page dots: how many there are and which one is current.
 */
public interface PagerDotIndicator {

    void setNum(int num);

    void setSelected(int index);
}

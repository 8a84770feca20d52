package garlaVik.einvito.ankul.nakoda.data;

// Base of the group and child items: the text of the item.
public class BaseItem {
    protected final String mName;
    public BaseItem(String name) {
        mName = name;
    }
}

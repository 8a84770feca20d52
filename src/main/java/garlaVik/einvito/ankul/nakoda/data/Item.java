package garlaVik.einvito.ankul.nakoda.data;

// Data structure for child items.
public class Item extends BaseItem {
    public Item(String data) {
        super(data);
    }
}

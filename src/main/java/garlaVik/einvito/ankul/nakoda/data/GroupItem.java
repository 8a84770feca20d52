/*
 * A BaseItem built from a state string that also carries an integer level, which starts at zero.
 */
package garlaVik.einvito.ankul.nakoda.data;

// Data structure for group items.
public class GroupItem extends BaseItem {
    private int mLevel = 0;
    public GroupItem(String state) {
        super(state);
    }
    public void setLevel(int newlevel)
    {
        mLevel=newlevel;
    }
    public int getLevel()
    {
        return mLevel;
    }
}

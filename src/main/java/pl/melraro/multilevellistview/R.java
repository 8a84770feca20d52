package pl.melraro.multilevellistview;

public final class R {
    public static final class attr {
        public static final int alwaysExtended = 2130903080;
        public static final int list = 2130903286;
        public static final int nestType = 2130903323;
    }
    public static final class id {
        public static final int multiple = 2131230865;
        public static final int single = 2131230932;
    }
    public static final class string {
        public static final int app_name = 2131558434;
    }
    public static final class styleable {
        /**  Attributes that can be used with a MultiLevelListView.
           @see #MultiLevelListView_alwaysExtended
           @see #MultiLevelListView_list
           @see #MultiLevelListView_nestType
         */
        public static final int[] MultiLevelListView = {
            0x7f030028, 0x7f030116, 0x7f03011b
        };
        /**
          <p>This symbol is the offset where the {@link pl.melraro.multilevellistview.R.attr#alwaysExtended}
          attribute's value can be found in the {@link #MultiLevelListView} array.
          */
        public static final int MultiLevelListView_alwaysExtended = 0;
        /**
          <p>This symbol is the offset where the {@link pl.melraro.multilevellistview.R.attr#list}
          attribute's value can be found in the {@link #MultiLevelListView} array.
          */
        public static final int MultiLevelListView_list = 1;
        /**
          <p>This symbol is the offset where the {@link pl.melraro.multilevellistview.R.attr#nestType}
          attribute's value can be found in the {@link #MultiLevelListView} array.
          */
        public static final int MultiLevelListView_nestType = 2;
    }
}

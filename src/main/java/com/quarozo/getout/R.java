package com.quarozo.getout;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int layoutMain=0x7f060001;
        public static final int linearLayout=0x7f060000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int arrow_overlap=0x7f040000;
        public static final int blockroll=0x7f040001;
        public static final int blockroll1=0x7f040002;
        public static final int game_win=0x7f040003;
        public static final int menuclick=0x7f040004;
        public static final int music=0x7f040005;
        public static final int next=0x7f040006;
        public static final int prev=0x7f040007;
        public static final int switch_on=0x7f040008;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}

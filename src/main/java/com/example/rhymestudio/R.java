package com.example.rhymestudio;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f020004;
        public static int launch_background = 0x7f020005;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 0x7f040006;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f090001;
        public static int editor_title_hint = 0x7f090002;
        public static int editor_notes_hint = 0x7f090003;
        public static int editor_body_hint = 0x7f090004;
        public static int editor_toggle_syllables = 0x7f090005;
        public static int editor_toggle_highlight = 0x7f090006;
        public static int editor_toggle_internal = 0x7f090007;
        public static int editor_toggle_notes = 0x7f090008;
        public static int editor_font_increase = 0x7f090009;
        public static int editor_font_decrease = 0x7f09000a;
    }

    public static final class style {
        private style() {}
        public static int Theme_RhymeStudio = 0x7f0a000a;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f0c0000;
    }
}

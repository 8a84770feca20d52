package com.example.ivbaranov.ma;

public final class R {
    public static final class attr {
        public static final int mli_initials = 2130903308;
        public static final int mli_initials_number = 2130903309;
        public static final int mli_letter = 2130903310;
        public static final int mli_letter_color = 2130903311;
        public static final int mli_letter_size = 2130903312;
        public static final int mli_letters_number = 2130903313;
        public static final int mli_round_rect_rx = 2130903314;
        public static final int mli_round_rect_ry = 2130903315;
        public static final int mli_shape_color = 2130903316;
        public static final int mli_shape_type = 2130903317;
    }

    public static final class id {
        public static final int circle = 2131230772;
        public static final int rect = 2131230898;
        public static final int round_rect = 2131230902;
        public static final int triangle = 2131230980;
    }

    public static final class styleable {
        public static final int[] MaterialLetterIcon = new int[]{2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903314, 2130903315, 2130903316, 2130903317};
        public static final int MaterialLetterIcon_mli_initials = 0;
        public static final int MaterialLetterIcon_mli_initials_number = 1;
        public static final int MaterialLetterIcon_mli_letter = 2;
        public static final int MaterialLetterIcon_mli_letter_color = 3;
        public static final int MaterialLetterIcon_mli_letter_size = 4;
        public static final int MaterialLetterIcon_mli_letters_number = 5;
        public static final int MaterialLetterIcon_mli_round_rect_rx = 6;
        public static final int MaterialLetterIcon_mli_round_rect_ry = 7;
        public static final int MaterialLetterIcon_mli_shape_color = 8;
        public static final int MaterialLetterIcon_mli_shape_type = 9;
    }
}

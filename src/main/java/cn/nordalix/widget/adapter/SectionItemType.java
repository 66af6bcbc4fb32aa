package cn.nordalix.widget.adapter;

/** The row types of a list with section headers. */
public class SectionItemType {

    public static class SectionType {
        public static int getHeaderType() {
            return 1;
        }

        public static int getContentType() {
            return 2;
        }

        public static int getProjectType() {
            return 3;
        }
    }
}

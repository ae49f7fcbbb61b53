/*
 * Holds a category tree three levels deep: the outer object carries a message, two flags and a
 * list of top-level DataEntity nodes. Each DataEntity holds a Child list of ChildEntity nodes, and
 * each ChildEntity holds a Child list of MyChildEntity leaves, which have no Child field. Every
 * level shares the Pid, IsParent, Id and Name fields, all set and read through pass-through
 * accessors with no checks.
 */
package www.ybl365.com.Bean;

import java.util.List;

public class PopMenCategoryMenu  {


    private boolean NotLigerUiFriendlySerialize;
    private List<DataEntity> Data;
    private String Message;
    private boolean IsError;

    public void setNotLigerUiFriendlySerialize(boolean NotLigerUiFriendlySerialize) {
        this.NotLigerUiFriendlySerialize = NotLigerUiFriendlySerialize;
    }

    public void setData(List<DataEntity> Data) {
        this.Data = Data;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setIsError(boolean IsError) {
        this.IsError = IsError;
    }

    public boolean isNotLigerUiFriendlySerialize() {
        return NotLigerUiFriendlySerialize;
    }

    public List<DataEntity> getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isIsError() {
        return IsError;
    }

    public static class DataEntity {
        /**
         * Null until setChild is called; walking the tree needs a null check at each level,
         * because both an unset list and an empty list are possible.
         */
        private List<ChildEntity> Child;
        /**
         * Pid and Id are plain ints; nothing here checks that a child's Pid equals its parent's
         * Id, and unset values read 0.
         */
        private int Pid;
        /**
         * IsParent is stored independently of Child, so a node can be flagged as a parent with a
         * null or empty Child list, or the reverse.
         */
        private boolean IsParent;
        private int Id;
        private String Name;

        public void setChild(List<ChildEntity> Child) {
            this.Child = Child;
        }

        public void setPid(int Pid) {
            this.Pid = Pid;
        }

        public void setIsParent(boolean IsParent) {
            this.IsParent = IsParent;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public List<ChildEntity> getChild() {
            return Child;
        }

        public int getPid() {
            return Pid;
        }

        public boolean isIsParent() {
            return IsParent;
        }

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }

        public static class ChildEntity {
            /**
             * Holds the third and last level; the types offer no deeper nesting, so data below
             * that level has no field to go into.
             */
            private List<MyChildEntity> Child;
            private int Pid;
            private boolean IsParent;
            private int Id;
            private String Name;

            public void setChild(List<MyChildEntity> Child) {
                this.Child = Child;
            }

            public void setPid(int Pid) {
                this.Pid = Pid;
            }

            public void setIsParent(boolean IsParent) {
                this.IsParent = IsParent;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public List<MyChildEntity> getChild() {
                return Child;
            }

            public int getPid() {
                return Pid;
            }

            public boolean isIsParent() {
                return IsParent;
            }

            public int getId() {
                return Id;
            }

            public String getName() {
                return Name;
            }

            /**
             * Leaf type of the tree; it repeats Pid, IsParent and Id but has no Child list, so its
             * IsParent value cannot lead to any stored children.
             */
            public static class MyChildEntity {
                private int Pid;
                private boolean IsParent;
                private int Id;
                private String Name;

                public void setPid(int Pid) {
                    this.Pid = Pid;
                }

                public void setIsParent(boolean IsParent) {
                    this.IsParent = IsParent;
                }

                public void setId(int Id) {
                    this.Id = Id;
                }

                public void setName(String Name) {
                    this.Name = Name;
                }

                public int getPid() {
                    return Pid;
                }

                public boolean isIsParent() {
                    return IsParent;
                }

                public int getId() {
                    return Id;
                }

                public String getName() {
                    return Name;
                }
            }
        }
    }
}

/*
 * Holds job types in two levels: each TypeInfo has a parent name and its list of JobTypeInfo
 * children.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Job types grouped under their parent name (JobtypeUrl).
 */
public class JobType2 extends BaseData {

    public List<TypeInfo> data;

    public List<TypeInfo> getData() {
        return data;
    }

    public class TypeInfo {

        public String pname;
        public List<JobTypeInfo> list;

        public String getPname() {
            return pname;
        }

        public List<JobTypeInfo> getList() {
            return list;
        }
    }

    public class JobTypeInfo {

        /**
         * This JobTypeInfo names its id field id, while JobType's class of the same simple name
         * uses type_id; the two are different classes.
         */
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

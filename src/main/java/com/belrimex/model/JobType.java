/*
 * Holds job types as a flat list of JobTypeInfo pairs, a type_id string and a name; getData
 * returns the list field, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Job types as a flat list (JobtypeUrl).
 */
public class JobType extends BaseData {

    public List<JobTypeInfo> data;

    public List<JobTypeInfo> getData() {
        return data;
    }

    public class JobTypeInfo {

        public String type_id;
        public String name;

        public String getType_id() {
            return type_id;
        }

        public String getName() {
            return name;
        }
    }
}

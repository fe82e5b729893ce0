/*
 * Holds a list of CycleInfo entries, each a cycle label and its cycle_id stored as strings, on top
 * of whatever BaseData supplies.
 */
package com.belrimex.model;

import java.util.List;

public class Cycle extends BaseData {

    public List<CycleInfo> data;

    public List<CycleInfo> getData() {
        return data;
    }

    public void setData(List<CycleInfo> data) {
        this.data = data;
    }


    /**
     * Non-static inner class, so creating one needs an enclosing Cycle instance.
     */
    public class CycleInfo {

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public String cycle;
        public String cycle_id;


        public String getCycle_id() {
            return cycle_id;
        }

        public void setCycle_id(String cycle_id) {
            this.cycle_id = cycle_id;
        }

    }

}

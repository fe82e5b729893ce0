package com.belrimex.model;

import java.io.Serializable;

/**
 * The reply envelope shared by every model: status ("200" success, "100" token invalid, "400" no
 * data, ...), message, and for paged lists the total count totalval.
 */
public class BaseData implements Serializable {

    public String status;
    public String message;
    public String totalval;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTotalval() {
        return totalval;
    }
}

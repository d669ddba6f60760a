/*
 * Serializable holder for an attachment's type and file URL, as public fields.
 */
package com.selsavan.hthotel.api.iflight;

import java.io.Serializable;

public class IFlightAttachment implements Serializable {

    public static final long serialVersionUID = 7509738014122314333L;
    public String AttachmentType;
    public String FileURL;

}

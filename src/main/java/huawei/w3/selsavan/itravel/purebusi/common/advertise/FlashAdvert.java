package huawei.w3.selsavan.itravel.purebusi.common.advertise;

import unnamed.StringUtils;

/**
 * flash advert data
 */
public class FlashAdvert {

    /**
     * specified ID for propaganda
     */
    public int propagandaId;

    /**
     * advert title
     */
    public String title;

    /**
     * end date
     */
    public String endDate;

    /**
     * link url
     */
    public String webUrl;

    /**
     * status
     */
    public String status;

    /**
     * picture url
     */
    public String picUrl;

    /**
     * Only the exact string "PUBLISHED" counts, so a null status is unpublished.
     */
    public boolean isPublished() {
        return "PUBLISHED".equals(status);
    }

    /**
     * The cache and download key comes from propagandaId alone. For example, id 42 gives
     * "Flash_Advert_42".
     */
    public String name() {
        return StringUtils.newBuilder("Flash_Advert_").append(propagandaId).toString();
    }
}

/*
 * Holds adult, child and infant passenger counts and formats them as several display strings.
 * Counts are stored as given by setInfo, with no range check.
 */
package huawei.w3.selsavan.itravel.business.interflight.interflightquery.bean;

public class PersonBean {

    public int adult;
    public int child;
    public int baby;

    /**
     * Defaults to one adult, so isSingle() is true until setInfo changes the counts.
     */
    public PersonBean() {
        this.adult = 1;
        this.child = 0;
        this.baby = 0;
    }

    public void setInfo(int adult, int child, int baby) {
        this.adult = adult;
        this.child = child;
        this.baby = baby;
    }

    public int getAdult() {
        return adult;
    }

    public int getChild() {
        return child;
    }

    public int getBaby() {
        return baby;
    }

    /**
     * True only for exactly one adult with no children and no infants.
     */
    public boolean isSingle() {
        return 1 == adult && 0 == child && 0 == baby;
    }

    /**
     * Needs no children or infants, with any adult count.
     */
    public boolean isSingleType() {
        return child == 0 && baby == 0;
    }

    /**
     * Always prints all three counts, zeros included, with no separator. For example, 1,0,0 gives
     * 1成人0儿童0婴儿.
     */
    public CharSequence getShow() {
        StringBuilder builder = new StringBuilder()
                .append(adult)
                .append("成人")
                .append(child)
                .append("儿童")
                .append(baby)
                .append("婴儿");
        return builder.toString();
    }



    /**
     * Lists only the positive groups, joined by 、. For example, 2,0,1 gives 2成人、1婴儿. When no count
     * is positive the builder stays empty, nothing is deleted, and the result is an empty string.
     */
    public String getFillTip() {
        StringBuilder show = new StringBuilder("");
        if (adult > 0) {
            show.append(adult).append("成人").append("、");
        }
        if (child > 0) {
            show.append(child).append("儿童").append("、");
        }
        if (baby > 0) {
            show.append(baby).append("婴儿").append("、");
        }
        boolean notPerson = "".equals(show.toString().trim());
        if (!notPerson) {
            //drop the trailing separator
            show.deleteCharAt(show.length() - 1);
        }
        return show.toString();
    }

    /**
     * Adults always appear, even at zero. Children and infants are added with + only when
     * positive, so 2,1,0 gives 2成人+1儿童.
     */
    public String getListShow() {
        StringBuilder show = new StringBuilder();
        show.append(adult).append("成人");
        if (child > 0) {
            show.append("+").append(child).append("儿童");
        }
        if (baby > 0) {
            show.append("+").append(baby).append("婴儿");
        }
        return show.toString();
    }

    /**
     * Returns the sum as a String, so 1,1,1 gives 3.
     */
    public String getTotalNum() {
        int total = 0;
        total += adult;
        total += child;
        total += baby;
        return total + "";
    }

}

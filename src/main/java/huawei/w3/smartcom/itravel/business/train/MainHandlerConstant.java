package huawei.w3.smartcom.itravel.business.train;

/**
 * 定义handler使用的标识
 *
 */
public class MainHandlerConstant {
    /**
     * 初始化成功
     */
    public static final int INIT_SUCCESS = 2;
    /**
     * 日志打印
     */
    public static final int PRINT = 0;
    /**
     * 输入文本选择区域变化
     */
    public static final int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    /**
     * 合成文本选择区域变化
     */
    public static final int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

}

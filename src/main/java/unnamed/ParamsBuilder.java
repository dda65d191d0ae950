/*
 * Adds request parameters to the wrapped RequestParam through chained calls, each of which
 * returns the same builder.
 */
package unnamed;

/**
 * 实现链式加参数的类
 */
public class ParamsBuilder extends BaseBuilder<RequestParam, ParamsBuilder> {
    public ParamsBuilder(RequestParam holder) {
        super(holder);
    }

    /**
     * 请求添加参数
     * @param key
     * @param value
     */
    public ParamsBuilder addParam(String key, Object value) {
        holder.addParam(key, value);
        return this;
    }
}

/*
 * Acts as a cache key for a URL given either as a URL object or as a non-empty string, together
 * with request headers. getCacheKey returns the unescaped string form, which equals, hashCode,
 * toString and the disk-cache digest all use. toURL instead escapes that string and parses it,
 * caching both results so the work happens once.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.util.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 用来存放 URL
 */
public class UrlKey implements Key {
    public final Headers headers;

    // 两种形式的 URL
    @Nullable
    public final URL urlValue;
    @Nullable
    public final String stringValue;

    // 转义后的字符串 URL
    @Nullable
    public String stringUrl;
    // 由转义后的字符串生成的 URL
    @Nullable
    public URL url;
    /**
     * Filled lazily; two threads may both compute it, but they store identical bytes.
     */
    @Nullable
    public volatile byte[] bytes;
    // 存放哈希值
    public int hash;

    /**
     * A key built from a URL always carries Headers.NONE; a null url fails the first check.
     */
    public UrlKey(URL url) {
        Headers headers = Headers.NONE;
        Preconditions.checkNotNull(url, "Argument must not be null");
        this.urlValue = url;
        this.stringValue = null;
        Preconditions.checkNotNull(headers, "Argument must not be null");
        this.headers = headers;
    }

    public UrlKey(String url, Headers headers) {
        this.urlValue = null;
        // A null or empty string is rejected here, before headers are checked.
        if(TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.stringValue=url;
        Preconditions.checkNotNull(headers, "Argument must not be null");
        this.headers = headers;
    }

    /**
     * 获取字符串形式的 URL
     * 将 {@link #urlValue} 或 {@link #stringValue} 转换成 字符串
     */
    public String getCacheKey() {
        String cacheKey = stringValue;
        if (cacheKey == null) {
            Preconditions.checkNotNull(urlValue, "Argument must not be null");
            cacheKey = urlValue.toString();
        }
        return cacheKey;
    }

    /**
     * 将字符串形式的 URL 转义后解析成 {@link URL} 类型并返回
     * @throws MalformedURLException the url was malformed
     */
    public URL toURL() throws MalformedURLException {
        if (url == null) {
            if(TextUtils.isEmpty(stringUrl)){
                String unsafeStringUrl = stringValue;
                if (TextUtils.isEmpty(unsafeStringUrl)) {
                    Preconditions.checkNotNull(urlValue, "Argument must not be null");
                    unsafeStringUrl = urlValue.toString();
                }
                // Characters outside the allowed set are percent-escaped while '%' is kept, so "a
                // b/c" becomes "a%20b/c" and existing escapes are not doubled.
                stringUrl= Uri.encode(unsafeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
            }
            // If parsing throws MalformedURLException, url stays null and the next call retries
            // with the cached stringUrl.
            url = new URL(stringUrl);
        }
        return url;
    }

    /**
     * 实现 {@link Key} 接口来更新消息摘要
     * 该方法首先判断 {@link #bytes} 是否为空，若为空，则将字符串形式的 URL 转换成字节形式
     * 然后将 URL 转换后的字节形式交给消息摘要处理
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The digest covers only the unescaped string; headers are not fed into it.
        if(bytes==null){
            bytes=getCacheKey().getBytes(Key.CHARSET);
        }
        messageDigest.update(bytes);
    }

    /**
     * 比较两个 URL 是否相等
     * 当且仅当两个 URL 的字符串形式一致，并且 headers 也相等时才相等
     */
     @Override
    public boolean equals(Object o) {
        // A URL-built key and a string-built key with the same text and headers compare equal.
        if (!(o instanceof UrlKey)) {
            return false;
        }
        UrlKey otherUrl=(UrlKey)o;
        // 比较 URL 是否相等
        // 先将所有的 URL 转换成字符串形式，然后判断是否相等
        return getCacheKey().equals(otherUrl.getCacheKey())
                // 然后判断两个 Header 是否相等
                && headers.equals(otherUrl.headers);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; a result that is itself zero is recomputed on each call,
        // with the same value.
        if(hash==0){
            hash=getCacheKey().hashCode();
            hash=31*hash+headers.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        return getCacheKey();
    }

}

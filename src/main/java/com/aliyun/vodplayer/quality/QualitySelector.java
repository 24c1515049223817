/*
 * Picks one MediaTrackInfo from a PlayInfoList by quality name and encryption mode. Each track
 * gets a quality index from 0 (FD) to 6 (OD), from its stream type for OD or else from its width.
 * Unless the URL is custom, the requested name first moves to the nearest index some track has,
 * searching outward in QUALITY_OFFSETS order. The tracks at that index are grouped by lowercase
 * format into encrypted and plain maps and tried mp4, flv, then m3u8, encrypted before plain where
 * the mode allows. The settled name is kept in currentQuality.
 */
package com.aliyun.vodplayer.quality;

import android.text.TextUtils;

import com.aliyun.vodplayer.player.source.playinfo.model.MediaTrackInfo;
import com.aliyun.vodplayer.player.source.playinfo.model.PlayInfoList;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清晰度选择器。
 */
public class QualitySelector {
    private static final String TAG = QualitySelector.class.getSimpleName();

    /// 按清晰度的偏移顺序，选择最接近的清晰度
    private static final int[] QUALITY_OFFSETS = new int[] {
        0, -1, 1, -2, 2, -3, 3, -4, 4, -5, 5, -6, 6
    };
    /**
     * The array position is the quality index used throughout, and indexOfQuality maps each name
     * to the same position.
     */
    private static final String[] QUALITY_NAMES = new String[] {
        "FD", "LD", "SD", "HD", "2K", "4K", "OD"
    };

    private PlayInfoList playInfoList;
    /**
     * Starts as "OD"; selectPlayInfo overwrites it whenever it settles on a non-empty name.
     */
    private String currentQuality = "OD";
    /**
     * Only returned by getPlayUrl; no selection here changes it.
     */
    private String playUrl;

    public QualitySelector(PlayInfoList playInfoList, String playUrl) {
        this.playInfoList = playInfoList;
        this.playUrl = playUrl;
    }

    /**
     * 当前播放地址
     */
    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * 当前播放的清晰度。
     */
    public String getCurrentQuality() {
        return currentQuality;
    }

    public MediaTrackInfo getPlayInfo(String qualityStr, boolean isCustomUrl) {
        // Accepts encrypted and plain tracks, trying encrypted first.
        return selectPlayInfo(qualityStr, isCustomUrl, EncryptMode.EncryptionNormal);
    }

    /**
     * 按加密模式过滤播放信息。
     */
    public List<MediaTrackInfo> filterPlayInfos(EncryptMode encryptMode) {
        // A null list or null track list gives null, not an empty list; otherwise matching tracks
        // keep their original order.
        List<MediaTrackInfo> retList = null;
        if (null == playInfoList) {
            VcPlayerLog.w(TAG, "mPlayInfoList == null");
            retList = null;
        } else {
            List<MediaTrackInfo> playInfos = playInfoList.getPlayInfos();
            if (null == playInfos) {
                VcPlayerLog.w(TAG, "playInfos == null");
                retList = null;
            } else {
                // NormalOnly keeps plain tracks, EncryptionOnly encrypted ones, and
                // EncryptionNormal both.
                boolean acceptEncrypt = encryptMode == EncryptMode.EncryptionNormal
                        || encryptMode == EncryptMode.EncryptionOnly;
                boolean acceptNormal = encryptMode == EncryptMode.EncryptionNormal
                        || encryptMode == EncryptMode.NormalOnly;

                retList = new ArrayList<>();
                for (MediaTrackInfo playInfo : playInfos) {
                    if (playInfo.isEncrypted() && acceptEncrypt) {
                        retList.add(playInfo);
                    } else if (!playInfo.isEncrypted() && acceptNormal) {
                        retList.add(playInfo);
                    }
                }
            }
        }
        return retList;
    }

    /**
     * 选择可用的播放信息。
     *
     * @param qualityStr 指定的清晰度，可能不精确。
     * @param isCustomUrl 是否是自定义地址。
     * @param encryptMode 加密模式。
     * @return 符合清晰度和加密模式的播放信息，找不到时返回null。
     */
    public MediaTrackInfo selectPlayInfo(String qualityStr, boolean isCustomUrl, EncryptMode encryptMode) {
        MediaTrackInfo retUrl = null;
        if (null == playInfoList) {
            VcPlayerLog.w(TAG, "mPlayInfoList == null");
            retUrl = null;
        } else {
            List<MediaTrackInfo> playInfos = playInfoList.getPlayInfos();
            if (null == playInfos) {
                VcPlayerLog.w(TAG, "playInfos == null");
                retUrl = null;
            } else {
                String finalQualityStr = qualityStr;
                // With a custom URL the given name is used as is, with no move to a nearby
                // quality.
                if (!isCustomUrl) {
                    /// 不是自定义地址时，如果指定的清晰度没有播放地址，会向其他清晰度偏移，选择最接近的可用清晰度。
                    /// finalQualityStr会用最新的替换quality.
                    int finalQualityIndex = nearestQualityIndex(qualityStr);
                    // -1 has no name, so the result becomes null and the method returns null
                    // below.
                    finalQualityStr = finalQualityIndex < 0 ? null : QUALITY_NAMES[finalQualityIndex];
                }
                VcPlayerLog.w(TAG, "finalQualityStr == " + finalQualityStr);
                if (TextUtils.isEmpty(finalQualityStr)) {
                    /// 总要有清晰度。不然不知道选哪个播放地址。
                    retUrl = null;
                } else {
                    // Set before any track matches, so getCurrentQuality reports this name even
                    // when the method then returns null.
                    currentQuality = finalQualityStr;
                    int qualityIndex = indexOfQuality(finalQualityStr);

                    Map<String, MediaTrackInfo> normalInfos = new HashMap<>();
                    Map<String, MediaTrackInfo> encryptedInfos = new HashMap<>();

                    // Only tracks at the chosen index are kept; a later track with the same format
                    // and encryption replaces an earlier one.
                    for (MediaTrackInfo info : playInfos) {
                        if (qualityIndex == qualityIndexOf(info)) {
                            if (info.isEncrypted()) {
                                encryptedInfos.put(info.getFormat().toLowerCase(), info);
                            } else {
                                normalInfos.put(info.getFormat().toLowerCase(), info);
                            }
                        }
                    }

                    MediaTrackInfo mp4Info;
                    MediaTrackInfo flvInfo;
                    MediaTrackInfo m3u8Info;

                    // Within a map mp4 beats flv, which beats m3u8; any other format is never
                    // picked.
                    if (encryptMode == EncryptMode.EncryptionNormal
                            || encryptMode == EncryptMode.EncryptionOnly) {
                        VcPlayerLog.w(TAG, "看看是否能播放加密视频");
                        mp4Info = encryptedInfos.get("mp4");
                        VcPlayerLog.w(TAG, "mp4Info == " + mp4Info);
                        if (null != mp4Info) {
                            retUrl = mp4Info;
                        } else {
                            flvInfo = encryptedInfos.get("flv");
                            VcPlayerLog.w(TAG, "flvInfo == " + flvInfo);
                            if (null != flvInfo) {
                                retUrl = flvInfo;
                            } else {
                                m3u8Info = encryptedInfos.get("m3u8");
                                VcPlayerLog.w(TAG, "m3u8Info == " + m3u8Info);
                                if (null != m3u8Info) {
                                    retUrl = m3u8Info;
                                }
                            }
                        }
                    }

                    if (null != retUrl) {
                        /// 已经找到加密视频，就不再往下执行了。直接返回。
                        return retUrl;
                    }

                    // EncryptionOnly ends here, so a plain track of the chosen quality is not
                    // used.
                    if (encryptMode == EncryptMode.EncryptionOnly) {
                        retUrl = null;
                    } else {
                        if (encryptMode == EncryptMode.EncryptionNormal
                                || encryptMode == EncryptMode.NormalOnly) {
                            VcPlayerLog.w(TAG, "看看是否能播放不加密视频");
                            mp4Info = normalInfos.get("mp4");
                            VcPlayerLog.w(TAG, "mp4Info == " + mp4Info);
                            if (null != mp4Info) {
                                retUrl = mp4Info;
                            } else {
                                flvInfo = normalInfos.get("flv");
                                VcPlayerLog.w(TAG, "flvInfo == " + flvInfo);
                                if (null != flvInfo) {
                                    retUrl = flvInfo;
                                } else {
                                    m3u8Info = normalInfos.get("m3u8");
                                    VcPlayerLog.w(TAG, "m3u8Info == " + m3u8Info);
                                    if (null != m3u8Info) {
                                        retUrl = m3u8Info;
                                    }
                                }
                            }
                        }

                        if (null != retUrl) {
                            /// 找到不加密视频了，就不再往下执行了。直接返回。
                            return retUrl;
                        }

                        // Both branches give null: no track of the chosen quality had an accepted
                        // format.
                        if (encryptMode == EncryptMode.NormalOnly) {
                            retUrl = null;
                        } else {
                            /// 前面的一套规则已经没有找到播放地址
                            VcPlayerLog.w(TAG, "return null ");
                            retUrl = null;
                        }
                    }
                }
            }
        }
        return retUrl;
    }
    
    /**
     * 求出与qualityStr最相近的清晰度
     */
    private int nearestQualityIndex(String qualityStr) {
        int ret = -1;
        // E.g. "HD" (3) with tracks only at LD (1) and 4K (5): offsets 0, -1 and +1 test 3, 2 and
        // 4 and miss, then -2 tests 1 and hits, so LD wins the tie with 4K. An unknown name starts
        // at -1, so only indexes 0 to 5 are tried, in rising order, and OD cannot be reached.
        int index = indexOfQuality(qualityStr);
        List<Integer> availableQualities = getAvailableQualities();

        for (int i = 0; i < QUALITY_OFFSETS.length; ++i) {
            int offsetIndex = index + QUALITY_OFFSETS[i];
            if (availableQualities.contains(offsetIndex)) {
                ret = offsetIndex;
                break;
            }
        }

        // Offsets up to ±6 cover every index from any valid start, so a known name reaches this
        // only when no track has a quality index; -1 stays -1.
        if (ret < 0) {
            ret = index;
        }

        return ret;
    }

    /**
     * 获得可用的清晰度
     * @return list of <code>qualities</code>
     */
    private List<Integer> getAvailableQualities() {
        // Indexes are unique, in first-seen track order; a track wider than 3840 without an OD
        // marker gives -1 and is left out.
        List<Integer> ret = new ArrayList<>();
        List<MediaTrackInfo> playInfos = playInfoList.getPlayInfos();
        if (null == playInfoList || null == playInfos)
            return ret;
        for (MediaTrackInfo playInfo : playInfos) {
            int index = qualityIndexOf(playInfo);
            if (-1 != index && !ret.contains(index))
                ret.add(index);
        }
        return ret;
    }

    public static String getQualityName(MediaTrackInfo info) {
        // Null for a null track or for one with no quality index.
        String name = null;
        if (null != info) {
            int index = qualityIndexOf(info);
            if (-1 != index)
                name = QUALITY_NAMES[index];
        }
        return name;
    }

    private static int qualityIndexOf(MediaTrackInfo info) {
        int ret = -1;
        if (null == info) {
            ret = -1;
        } else {
            // The stream type goes first: a track marked OD is index 6 whatever its width.
            ret = specialStreamIndex(info.getStreamType());
            if (ret == -1)
                ret = resolutionToIndex(info.getWidth());
        }
        return ret;
    }

    private static int resolutionToIndex(int resolution) {
        int index;
        // Upper bounds are inclusive: width 1280 gives 2 (SD), 1281 gives 3 (HD), and widths above
        // 3840 give -1.
        if (resolution <= 640) {
            index = 0;
        } else if (resolution <= 960) {
            index = 1;
        } else if (resolution <= 1280) {
            index = 2;
        } else if (resolution <= 1920) {
            index = 3;
        } else if (resolution <= 2560) {
            index = 4;
        } else if (resolution <= 3840) {
            index = 5;
        } else {
            index = -1;
        }
        return index;
    }

    /**
     * 根据流标识判断是否为原画（OD），是则返回6，否则返回-1
     */
    private static int specialStreamIndex(String streamType) {
        int ret = -1;
        // A stream type containing either listed marker counts as OD; a null or empty one never
        // does.
        if (!TextUtils.isEmpty(streamType) && (streamType.contains("S00000001-100000") || streamType.contains("S00000001-200000"))) {
            ret = 6;
        }
        return ret;
    }

    private int indexOfQuality(String qualityStr) {
        // Match is exact and case-sensitive; any other string, including null, gives -1.
        int ret = -1;
        if ("FD".equals(qualityStr)) {
            ret = 0;
        } else if ("LD".equals(qualityStr)) {
            ret = 1;
        } else if ("SD".equals(qualityStr)) {
            ret = 2;
        } else if ("HD".equals(qualityStr)) {
            ret = 3;
        } else if ("2K".equals(qualityStr)) {
            ret = 4;
        } else if ("4K".equals(qualityStr)) {
            ret = 5;
        } else if ("OD".equals(qualityStr)) {
            ret = 6;
        }
        return ret;
    }

    /**
     * The mode decides which maps selectPlayInfo searches and which tracks filterPlayInfos keeps.
     */
    public static enum EncryptMode {
        /** 不加密视频 */
        NormalOnly,
        /** 加密视频 */
        EncryptionOnly,
        /** 加密视频 > 不加密视频 */
        EncryptionNormal
    }
}

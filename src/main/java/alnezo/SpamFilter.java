/*
 * Decides whether a sender and its content look like spam, using thirteen rule lists loaded from
 * numberhostkw.dat. isSuspicious tries the URL route first. That route needs a trusted sender, or
 * a sender prefix plus a keyword chain, and at least one link host that is valid and in neither
 * suffix list. If the URL route does not flag, the number route runs. Its content must be at least
 * 30 characters and yield numbers that pass no paired exemption and match an ignored pattern. It
 * must also contain a number that is not a mobile number and not excluded or whitelisted. Every
 * list stays empty until loadLists runs.
 */
package alnezo;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SpamFilter {
    private static final String TAG = "hp";

    /**
     * The lists are static, so every caller shares them, and loadLists refills them in place.
     */
    private static ArrayList<String> domainSuffixes = new ArrayList<>();
    private static ArrayList<String> blockedDomainSuffixes = new ArrayList<>();
    private static ArrayList<String> trustedPhoneNumbers = new ArrayList<>();
    private static ArrayList<String> suspiciousPrefixes = new ArrayList<>();
    private static ArrayList<String> suspiciousKeywords = new ArrayList<>();
    private static ArrayList<String> excludedKeywords = new ArrayList<>();
    private static ArrayList<String> numberPatterns = new ArrayList<>();
    private static ArrayList<String> numberExcludes = new ArrayList<>();
    private static ArrayList<String> pairedRules = new ArrayList<>();
    private static ArrayList<String> ignoredPatterns = new ArrayList<>();
    private static ArrayList<String> phonePatterns = new ArrayList<>();
    private static ArrayList<String> excludedNumbers = new ArrayList<>();
    private static ArrayList<String> whitelistNumbers = new ArrayList<>();

    public static void loadLists(Context context) {
        // Clearing first means a reload replaces the old rules instead of adding to them. If the
        // file cannot be opened, the lists stay empty.
        domainSuffixes.clear();
        blockedDomainSuffixes.clear();
        trustedPhoneNumbers.clear();
        suspiciousPrefixes.clear();
        suspiciousKeywords.clear();
        excludedKeywords.clear();
        numberPatterns.clear();
        numberExcludes.clear();
        pairedRules.clear();
        ignoredPatterns.clear();
        phonePatterns.clear();
        excludedNumbers.clear();
        whitelistNumbers.clear();
        InputStream is = null;
        InputStream decryptedIs = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = AssetFileHelper.openFileOrAsset(context, "numberhostkw.dat", ModelManager.isModelReady("numberhostkw.dat"));
            if (is != null) {
                // The raw bytes go through XorInputStreams before they are read as text lines.
                decryptedIs = XorInputStreams.xorStream(is, "numberhostkw.dat");
            }
            if (decryptedIs != null) {
                isr = new InputStreamReader(decryptedIs);
                br = new BufferedReader(isr);
                String line = br.readLine();
                int sectionIndex = 0;
                while (line != null) {
                    // Lines are trimmed first. A blank line that is neither a marker nor a comment
                    // is therefore added to the current list as an empty string.
                    line = line.trim();
                    // Each "@" line moves to the next list. Lines before the first marker are
                    // ignored, and so are lines after a fourteenth marker, since no list matches
                    // that index.
                    if (line.startsWith("@")) {
                        sectionIndex++;
                    } else if (!line.startsWith("#")) {
                        if (sectionIndex != 0) {
                            if (1 == sectionIndex) {
                                domainSuffixes.add(line);
                            } else if (2 == sectionIndex) {
                                blockedDomainSuffixes.add(line);
                            } else if (3 == sectionIndex) {
                                trustedPhoneNumbers.add(line);
                            } else if (4 == sectionIndex) {
                                suspiciousPrefixes.add(line);
                            } else if (5 == sectionIndex) {
                                suspiciousKeywords.add(line);
                            } else if (6 == sectionIndex) {
                                excludedKeywords.add(line);
                            } else if (7 == sectionIndex) {
                                numberPatterns.add(line);
                            } else if (8 == sectionIndex) {
                                numberExcludes.add(line);
                            } else if (9 == sectionIndex) {
                                pairedRules.add(line);
                            } else if (10 == sectionIndex) {
                                ignoredPatterns.add(line);
                            } else if (11 == sectionIndex) {
                                phonePatterns.add(line);
                            } else if (12 == sectionIndex) {
                                excludedNumbers.add(line);
                            } else if (13 == sectionIndex) {
                                whitelistNumbers.add(line);
                            }
                        }
                    }
                    line = br.readLine();
                }
            }
        } catch (Exception e) {
            // On a read error the lists keep whatever was parsed before it.
            Logger.error(TAG, "", e);
        } finally {
            // Streams are closed from the reader down to the raw stream, the reverse of how they
            // were opened.
            CloseUtils.closeQuietly(br);
            CloseUtils.closeQuietly(isr);
            CloseUtils.closeQuietly(decryptedIs);
            CloseUtils.closeQuietly(is);
        }
    }

    private static boolean matchesDomainSuffix(String host) {
        return endsWithAny(host, domainSuffixes);
    }

    private static boolean matchesBlockedSuffix(String host) {
        return endsWithAny(host, blockedDomainSuffixes);
    }

    private static java.util.ArrayList<String> extractNumberList(String sms) {
        // Matches for the number patterns are collected, and then each exclude pattern is replaced
        // with an empty string in every match.
        java.util.ArrayList<String> sb = TextNormalizer.findAllMatches(sms, numberPatterns);
        if (sb == null || sb.isEmpty()) {
            return null;
        }
        return TextNormalizer.replaceAllPatternsInList(sb, numberExcludes, "");
    }

    private static boolean isSuspiciousNumber(String sms) {
        // Noise from SmsParser.noisePattern is removed before matching, and non-digits after it.
        // Every candidate compared below is therefore digits only.
        String num = TextNormalizer.replaceRegex(sms, SmsParser.noisePattern, "");
        java.util.ArrayList<String> numbers = TextNormalizer.findAllMatches(num, phonePatterns);
        if (numbers == null || numbers.isEmpty()) {
            return false;
        }
        java.util.ArrayList<String> numbers2 = TextNormalizer.replaceAllInList(numbers, "\\D", "");
        if (TextNormalizer.anyPairMatches(numbers2, excludedNumbers)) {
            return false;
        }
        java.util.ArrayList<String> mobiles = filterMobileNumbers(numbers2);
        if (mobiles == null || mobiles.isEmpty() || containsWhitelisted(mobiles)) {
            return false;
        }
        return true;
    }

    private static String extractHost(String candidate) {
        try {
            URL u = new URL(withScheme(candidate));
            String host = u.getHost();
            if (TextUtils.isEmpty(host) || !SmsParser.isValidHost(host)) {
                return null;
            }
            // Hosts without a dot, such as "localhost", give null.
            if (!host.contains(".")) {
                return null;
            }
            if (isIpAddress(host)) {
                return null;
            }
            return host;
        } catch (MalformedURLException e) {
            return null;
        }

    }

    private static boolean isIpAddress(String host) {
        return TextUtils.isDigitsOnly(host.replace(".", ""));
    }

    private static String withScheme(String u) {
        if (u.contains("://")) {
            return u;
        }
        return "http://" + u;
    }

    private static boolean matchesPrefixAndKeyword(String source, String content) {
        // Keywords are checked only when the source matches a suspicious prefix pattern, and
        // excludedKeywords go into the same chain test.
        if (TextNormalizer.anyPatternMatches(source, suspiciousPrefixes)) {
            return TextNormalizer.matchesAnyChain(content, suspiciousKeywords, excludedKeywords);
        }
        return false;
    }


    private static boolean containsWhitelisted(java.util.ArrayList<String> mobiles) {
        return TextNormalizer.anyPairMatches(mobiles, whitelistNumbers);
    }

    private static boolean matchesIfPresent(String source, String pattern) {
        // An empty side of a paired rule matches any source.
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }
        return TextNormalizer.containsMatch(source, pattern);
    }


    private static java.util.ArrayList<String> filterMobileNumbers(java.util.ArrayList<String> candidates) {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        java.util.ArrayList<String> allHits = new java.util.ArrayList<>();
        for (String s : candidates) {
            int n = s.length();
            // Keeps digit strings of 9 to 13 characters that do not match the mobile pattern. For
            // example, "4001234567" is kept, while "13812345678" and "8613812345678" match it and
            // are dropped.
            if (n < 14 && n > 8 && !TextNormalizer.containsMatch(s, "(^(\\+86|86)?(13|15|18|17|14)\\d{9})")) {
                allHits.add(s);
            }
        }
        return allHits;
    }


    private static boolean isSuspiciousSms(String source, String content) {
        // Content shorter than 30 characters is never checked by number.
        if (TextUtils.isEmpty(content) || content.length() < 30) {
            return false;
        }
        java.util.ArrayList<String> numbers = extractNumberList(content);
        if (numbers == null || numbers.isEmpty()) {
            return false;
        }
        // A paired rule that matches both the source and the numbers exempts the message.
        if (matchesRulePair(source, numbers)) {
            return false;
        }
        // At least one extracted number must match the ignoredPatterns list for the check to
        // continue.
        if (!containsBlockedCode(numbers)) {
            return false;
        }
        return isSuspiciousNumber(content);
    }


    private static boolean isSuspiciousUrl(String source, String content) {
        // The URL route needs either a trusted source or a prefix-plus-keyword match.
        if (!isTrustedNumber(source) && !matchesPrefixAndKeyword(source, content)) {
            return false;
        }
        String text = SmsParser.normalize(content);
        java.util.ArrayList<String> allHits = SmsParser.findUrls(text);
        if (allHits == null || allHits.isEmpty()) {
            return false;
        }
        boolean hasValidHost = false;
        for (int i = 0; i < allHits.size(); i++) {
            String url = allHits.get(i);
            // Content that begins with any of the found links is not flagged, even if other links
            // would qualify.
            if (text.startsWith(url)) {
                return false;
            }
            String host = extractHost(url);
            if (!TextUtils.isEmpty(host)) {
                // A host in either suffix list ends the whole check as not suspicious, whatever
                // the other links hold.
                if (matchesDomainSuffix(host)) {
                    return false;
                }
                if (matchesBlockedSuffix(host)) {
                    return false;
                }
                hasValidHost = true;
            }
        }
        // True only when some link gave a usable host and none fell in a suffix list.
        return hasValidHost;
    }

    private static boolean matchesRulePair(String source, java.util.ArrayList<String> numbers) {
        if (pairedRules == null || pairedRules.isEmpty()) {
            return false;
        }
        for (String rule : pairedRules) {
            // Rules take the form "source######numbers". Java's split drops trailing empty parts,
            // so "abc######" has one part and is skipped. By contrast, "######123" has an empty
            // left side that matches any source.
            String[] parts = rule.split("######");
            if (parts.length < 2) {
                continue;
            }
            boolean left = matchesIfPresent(source, parts[0].trim());
            // The number side is evaluated only when the source side matched.
            boolean right = left && matchesTrimmed(numbers, parts[1].trim());
            if (left && right) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesTrimmed(java.util.ArrayList<String> numbers, String pattern) {
        String trimmed = pattern.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return true;
        }
        return TextNormalizer.anyMatches(numbers, trimmed);
    }


    private static boolean isTrustedNumber(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        // With no trusted numbers loaded, no source is trusted.
        if (trustedPhoneNumbers == null || trustedPhoneNumbers.isEmpty()) {
            return false;
        }
        return TextNormalizer.anyPatternMatches(source, trustedPhoneNumbers);
    }

    private static boolean endsWithAny(String host, java.util.ArrayList<String> suffixes) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String s : suffixes) {
            // Empty suffixes are skipped, so blank lines from the file cannot match every host.
            if (TextUtils.isEmpty(s) || !host.endsWith(s)) {
                continue;
            }
            if (host.equals(s)) {
                return true;
            }
            String prefix = host.substring(0, host.length() - s.length());
            if (prefix.endsWith(".") && !TextUtils.isEmpty(prefix.substring(0, prefix.length() - 1))) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsBlockedCode(java.util.ArrayList<String> numbers) {
        if (numbers == null || numbers.isEmpty()) {
            return false;
        }
        // A single match between the numbers and ignoredPatterns is enough.
        return TextNormalizer.anyPairMatches(numbers, ignoredPatterns);
    }

    public static boolean isSuspicious(String source, String content) {
        // Both values must be non-empty; FraudDetector passes the phone number here as the
        // content.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(content)) {
            return false;
        }
        if (isSuspiciousUrl(source, content)) {
            return true;
        }
        // Reached only when the URL route did not flag the message.
        return isSuspiciousSms(source, content);
    }
}

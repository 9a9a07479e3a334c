/*
 * Encodes and decodes standard Base64 (A–Z, a–z, 0–9, '+', '/', with '=' padding) through two
 * lookup tables built once in the static block: ENCODE_TABLE maps a 6-bit value to its character,
 * and DECODE_TABLE maps a character code to its 6-bit value or -1. encodeInternal turns each 3
 * input bytes into 4 characters and can break lines every 76 characters with CRLF. decode first
 * drops every byte that is neither in the alphabet nor '=' and then decodes whole 4-character
 * groups, while decodeStrict rejects malformed input by returning null. encodeWithPrefix and
 * decodeString form a pair: the first Base64-encodes the text, puts Checksum.compute's upper-cased
 * result before it and encodes again, and the second decodes twice, dropping 40 characters between
 * the passes.
 */
package app.ui;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    public static final int BITS_PER_BYTE = 8;
    public static final int BYTE_MASK = 0xFF;
    public static final byte PAD = '=';
    public static final int ALPHABET_SIZE = 0x40;
    public static final int SHIFT_16 = 16;
    public static final int SHIFT_24 = 24;
    public static final int QUARTET_SIZE = 4;
    public static final int SIGN_BIT = -128;
    public static final byte[] CHUNK_SEPARATOR = "\r\n".getBytes();
    public static final int LINE_LENGTH = 76;

    /**
     * Has 255 entries for codes 0 to 254, so every lookup index must stay in that range; every
     * code outside the alphabet, '=' included, holds -1.
     */
    public static byte[] DECODE_TABLE = new byte[BYTE_MASK];
    public static byte[] ENCODE_TABLE = new byte[ALPHABET_SIZE];

    // static ctor, init encoding and decoding tables
    static {

        // building decoding table
        // 255 elements
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            // 0xFF cast to byte is -1, the "not in the alphabet" marker that isBase64 and
            // isBase64Char test for.
            DECODE_TABLE[i] = (byte) 0xFF;// -1;
        }

        // reverse the map, to allow symbols to encode
        for (byte b = 'Z'; b >= 'A'; b--) {
            // Values follow alphabet order: 'A'..'Z' are 0-25, 'a'..'z' 26-51, '0'..'9' 52-61, so
            // 'T' decodes to 19.
            DECODE_TABLE[b] = (byte) (b - 'A');
        }
        for (byte b = 'z'; b >= 'a'; b--) {
            DECODE_TABLE[b] = (byte) (b - 'a' + 26);
        }
        for (byte b = '9'; b >= '0'; b--) {
            DECODE_TABLE[b] = (byte) (b - '0' + 52);
        }

        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;

        // building encoding table
        // 64 elements

        for (int i = 0; i <= 25; i++) {
            // Builds the inverse of DECODE_TABLE, so ENCODE_TABLE[DECODE_TABLE[c]] == c for every
            // alphabet character.
            ENCODE_TABLE[i] = (byte) ('A' + i);
        }

        for (int i = 0, j = 26; i <= 25; i++, j++) {
            ENCODE_TABLE[j] = (byte) ('a' + i);
        }

        for (int i = 0, j = 52; i <= 9; i++, j++) {
            ENCODE_TABLE[j] = (byte) ('0' + i);
        }

        ENCODE_TABLE[62] = (byte) '+';
        ENCODE_TABLE[63] = (byte) '/';
    }

    /**
     * Decode Base64 encoded String to string.
     *
     * @param decodeString base64 encoded String
     * @return string
     */
    public static String decodeString(String decodeString) throws UnsupportedEncodingException {
        // to small, no need to decode
        if (decodeString.length() < 40) {
            return "";
        } else {
            try {
                // The outer decode is expected to yield a 40-character prefix followed by the
                // inner Base64 text, which the second decode turns back into the UTF-8 string that
                // encodeWithPrefix was given.
                decodeString = new String(decodeBytes(decodeString.getBytes("UTF-8")));
                decodeString = decodeString.substring(40, decodeString.length());
                return new String(decodeBytes(decodeString.getBytes("UTF-8")), "UTF-8");
            } catch (IndexOutOfBoundsException e) {
                // An out-of-range table lookup during either decode, or an outer text shorter than
                // 40 characters, also yields "".
                return "";
            }
        }
    }


    public static byte[] decodeBytes(byte[] src) {
        return decode(src);
    }

    /**
     * 字符串--->data[]
     *
     * @param data Base64编码的数据
     * @return 解码后的data[]
     */
    public static byte[] decodeStrict(String data) {
        // Only the "xxx=" branch of the last group fills result; any other failing last group
        // leaves it null, and null is returned.
        byte[] result = null;
        if (data == null) {
            return null;
        }


        //构造一个长度为0的byte数组，以便返回。
        byte emptyBytes[] = new byte[0];
        //将字符串转换成char数组
        char ibitWorkArea[] = data.toCharArray();
        //剔除char数组中的空格、回车、换行符、制表符
        int charLength = stripWhitespaceChars(ibitWorkArea);
        //如果不是4的倍数，说明数据有问题
        if (charLength % 4 != 0) {
            return null;
        }

        // Whitespace has been compacted to the front of ibitWorkArea, so only the first charLength
        // characters are read; "TW E=" gives 4 characters, one quadruplet.
        int quadruplet = charLength / 4;

        // empty data, no need to decode
        if (quadruplet == 0) {
            return emptyBytes;
        } else {// decode all but the last quadruplet
            // Sized for full groups; a padded last group makes the method copy into a shorter
            // array of pos * 3 + 1 or pos * 3 + 2 bytes.
            byte dataBuf[] = new byte[quadruplet * 3];
            int index = 0;
            int position = 0;
            int pos = 0;
            // Every group but the last must be four alphabet characters; '=' has no table value,
            // so padding there returns null.
            for (; pos < quadruplet - 1; pos++) {
                char ch0 = ibitWorkArea[index++];
                if (!isBase64Char(ch0)) {
                    return null;
                }
                char ch1 = ibitWorkArea[index++];
                if (!isBase64Char(ch1)) {
                    return null;
                }
                char ch2 = ibitWorkArea[index++];
                if (!isBase64Char(ch2)) {
                    return null;
                }
                char ch3 = ibitWorkArea[index++];
                if (!isBase64Char(ch3)) {
                    return null;
                }
                int i0 = DECODE_TABLE[ch0];
                int i1 = DECODE_TABLE[ch1];
                int i2 = DECODE_TABLE[ch2];
                int i3 = DECODE_TABLE[ch3];
                // Packs four 6-bit values into three bytes: all of i0 with the top 2 bits of i1,
                // the low 4 of i1 with the top 4 of i2, the low 2 of i2 with i3. "TWFu" (19, 22,
                // 5, 46) gives 77, 97, 110, which is "Man".
                dataBuf[position++] = (byte) ((i0 << 2) | (i1 >> 4));
                dataBuf[position++] = (byte) (((i1 & 0xF) << 4) | ((i2 >> 2) & 0xF));
                dataBuf[position++] = (byte) ((i2 << 6) | i3);
            }
            //decode last quadruplet
            if (isBase64Char(ibitWorkArea[index])&&isBase64Char(ibitWorkArea[index+1])){
                // index now points at the last group, whose first two characters must be in the
                // alphabet in every valid form.
                byte charOne = DECODE_TABLE[ibitWorkArea[index]];//第一个byte的值
                byte charTwo = DECODE_TABLE[ibitWorkArea[index+1]];//第二个byte的值
                char charThree = ibitWorkArea[index+2];//①
                char charFour = ibitWorkArea[index+3];//②
                // No padding: all three bytes are written and dataBuf already has the exact size.
                if (isBase64Char(charThree)&&isBase64Char(charFour)){
                    byte charThree1 = DECODE_TABLE[charThree];
                    byte charFour1 = DECODE_TABLE[charFour];
                    dataBuf[position] = (byte) ((charOne << 2) | (charTwo >> 4));
                    dataBuf[position + 1] = (byte) (((charTwo & 0xF) << 4) | ((charThree1 >> 2) & 0xF));
                    dataBuf[position + 2] = (byte) (charFour1 | (charThree1 << 6));
                    return dataBuf;
                }
                if (isPadChar(charThree)&&isPadChar(charFour)){
                    // In "xx==" the low 4 bits of the second value carry no data and must be zero:
                    // "TQ==" (19, 16) passes and gives the single byte 77, while "TR==" (17) is
                    // rejected.
                    if ((charTwo & 0xF) != 0){
                        return null;
                    }
                    // position equals pos * 3 here, so the single byte lands right after the
                    // copied full groups.
                    byte[] tail = new byte[pos * 3 + 1];
                    System.arraycopy(dataBuf, 0, tail, 0, pos * 3);
                    tail[position] = (byte) ((charOne << 2) | (charTwo >> 4));
                    return tail;
                }
                if(!isPadChar(charThree)&&isPadChar(charFour)){
                    byte charThree1 = DECODE_TABLE[charThree];
                    // In "xxx=" the low 2 bits of the third value are unused and must be zero;
                    // "TWE=" has 4 & 3 = 0 and gives 77, 97.
                    if ((charThree1 & 0x03) != 0) {
                        return null;
                    }
                    result = new byte[pos * 3 + 2];
                    System.arraycopy(dataBuf, 0, result, 0, pos * 3);
                    result[position] = (byte) ((charOne << 2) | (charTwo >> 4));
                    result[position + 1] = (byte) (((charThree1 >> 2) & 0xF) | ((charTwo & 0xF) << 4));
                }
            }else {
                return null;
            }
            return result;
        }

    }

    /**
     * Base64编码的byte[]--->data[]
     *
     * @param base64Data Base64编码的数据
     * @return 解码后的data[]
     */
    public static byte[] decode(byte[] base64Data) {
        //去掉非Base64 编码中的字符
        base64Data = stripInvalidBytes(base64Data);
        // empty array? short circuit decode
        if (base64Data.length == 0) {
            return new byte[0];
        }
        // 计算Base64编码数据中总共有多少组编码
        int numberQuadruple = base64Data.length / QUARTET_SIZE;

        // msb steps back over trailing '='; input made only of '=' decodes to an empty array.
        int msb = base64Data.length;
        // 去掉尾部的=号
        while (base64Data[msb - 1] == '=') {
            if (--msb == 0) {
                return new byte[0];
            }
        }

        // One output byte less per group than there are unpadded characters in the full groups.
        // Example: "TWE=" gives msb 3 and 3 - 1 = 2 bytes; 8 unpadded characters give 8 - 2 = 6,
        // and so do 10, whose last 2 are not decoded.
        byte decodedData[] = new byte[Math.min(msb, numberQuadruple * QUARTET_SIZE) - numberQuadruple];

        int encodedIndex, dataIndex;
        byte i3=0, i4=0;

        //Iterating over quadruples and decoding
        for (int i = 0; i < numberQuadruple; i++) {
            // Group i reads characters 4i to 4i+3 and writes bytes from index 3i.
            encodedIndex = i * QUARTET_SIZE;
            dataIndex = i * 3;
            i3 = base64Data[encodedIndex + 2];
            i4 = base64Data[encodedIndex + 3];
            //DECODE_TABLE查询Base64编码表获取相应的6Bit值
            byte b1 = DECODE_TABLE[base64Data[encodedIndex]];
            byte b2 = DECODE_TABLE[base64Data[encodedIndex + 1]];

            // Padding is detected on the raw characters before any table lookup, because '=' has
            // no 6-bit value.
            if (i3 == PAD || i4 == PAD) {
                if (i3 == PAD)//第3个字符为"=",只有前两个字符有用
                {
                    decodedData[dataIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                } else//第4个字符为"=",前三个字符有用
                {
                    byte b3 = DECODE_TABLE[base64Data[encodedIndex + 2]];
                    decodedData[dataIndex] = (byte) ((b1 << 2) | (b2 >> 4));
                    decodedData[dataIndex + 1] = (byte) (((b2 & 0xF) << 4) | ((b3 >> 2) & 0xF));
                }
            } else//四个字符都有用
            {
                byte b3 = DECODE_TABLE[base64Data[encodedIndex + 2]];
                byte b4 = DECODE_TABLE[base64Data[encodedIndex + 3]];
                decodedData[dataIndex] = (byte) (b1 << 2 | b2 >> 4);
                decodedData[dataIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                decodedData[dataIndex + 2] = (byte) (b3 << 6 | b4);
            }
        }
        return decodedData;
    }

    /**
     * removes every non base64 character, e.g. whitespaces or newlines.
     */
    public static byte[] stripInvalidBytes(byte[] bytes) {
        // Two passes: kept bytes go into a buffer the size of the input, which is then trimmed to
        // the count kept. Order is preserved and '=' survives, so "TW\nE=" becomes "TWE=".
        byte[] cleanStripArray = new byte[bytes.length];
        int index = 0;
        //清除掉所有非base64字符,包括空格，换行符
        for (int i = 0; i < bytes.length; i++) {
            if (isBase64(bytes[i])) {
                cleanStripArray[index++] = bytes[i];
            }
        }
        byte[] strippedBytes = new byte[index];
        //将有效部分复制到strippedBytes
        System.arraycopy(cleanStripArray, 0, strippedBytes, 0, index);
        return strippedBytes;

    }

    /**
     * 清除base64编码数据中的空格、制表符、回车、换行符。
     *
     * @param base64Data base64编码的数据
     * @return 清除后的新数组
     */
    public static byte[] stripWhitespace(byte[] base64Data) {
        int bytesLength = base64Data.length;
        byte[] cleanStripArray = new byte[bytesLength];
        int index = 0;
        //清除掉空格，换行符
        for (int i = 0; i < bytesLength; i++) {
            byte b = base64Data[i];
            // Only space, tab, CR and LF are removed; every other byte, even one outside the
            // alphabet, is kept.
            if (b != 0x20 && b != 0x09 && b != 0x0D && b != 0x0A) {
                cleanStripArray[index++] = base64Data[i];
            }
        }
        byte[] strippedBytes = new byte[index];
        //将有效部分复制到strippedBytes
        System.arraycopy(cleanStripArray, 0, strippedBytes, 0, index);
        return strippedBytes;
    }

    /**
     * 加前缀后二次编码
     *
     * @param encodeString 需要编码的字符串
     * @return 编码后的String字符串
     */
    public static String encodeWithPrefix(String encodeString) throws UnsupportedEncodingException {

        // The result is Base64(upper-cased checksum + Base64(UTF-8 text)); decodeString reverses
        // it by decoding, dropping 40 characters and decoding again.
        String s = "";
        // 先进行Base64编码
        s = new String(encode(encodeString.getBytes("UTF-8")));
        // 在编码后的字符串前加上前缀
        s = Checksum.compute(encodeString).toUpperCase() + s;

        // 最后再Base64编码一次
        s = new String(encode(s.getBytes("UTF-8")));

        return s;
    }

    /**
     * @param pArray a byte array containing binary data
     * @return A byte array containing only base64 character data
     */
    public static byte[] encode(byte[] pArray) {
        // Unchunked: the output is one line with no separators, as it is for encodeDefault.
        return encodeInternal(pArray, false);
    }

    public static byte[] encodeDefault(byte[] pArray) {
        return encodeInternal(pArray, false);
    }


    public static byte[] encodeInternal(byte[] binaryData, boolean isChunked) {
        // The output has 4 characters for each started group of 3 bytes: 5 bytes are 40 bits, one
        // full group plus 16 bits, so length is 2 * 4 = 8.
        int bits = binaryData.length * BITS_PER_BYTE;
        int odd = bits % SHIFT_24;
        int length = bits / SHIFT_24 * QUARTET_SIZE;
        if (odd != 0) {
            length = (bits / SHIFT_24 + 1) * QUARTET_SIZE;
        }
        int savedChars = 0;
        int chunks = 0;
        // One CRLF is reserved for each started 76-character line, the last one included: 57 bytes
        // give 76 characters plus 2, so 78.
        if (isChunked) {
            if (CHUNK_SEPARATOR.length == 0) {
                chunks = 0;
            } else {
                chunks = (int) Math.ceil((float) length / LINE_LENGTH);
            }
            savedChars = chunks * CHUNK_SEPARATOR.length;
            length += savedChars;
        }
        int lineLength = LINE_LENGTH;
        int chunksNumber = 0;
        byte[] encodedBytes = new byte[length];
        int count = binaryData.length / 3;
        int count1 = binaryData.length;
        int count2 = 0;
        // Handles only the whole 3-byte groups; the 0 to 2 leftover bytes go through the padding
        // code below.
        for (int i = 0; i < count; i++) {
            int red_index = i * 3;
            byte b0 = binaryData[red_index];
            byte b1 = binaryData[red_index + 1];
            byte b2 = binaryData[red_index + 2];
            // l0 and l1 are the low bits that carry into the next character: the low 4 of b1 and
            // the low 2 of b0.
            byte l0 = (byte) (b1 & 0x0F);
            byte l1 = (byte) (b0 & 0x03);

            // 负数右移后清除符号扩展出的高位
            byte i0 = (byte) (b0 >> 2);
            // For b0 = 0xFF, b0 >> 2 is -1, and -1 ^ 0xC0 cast to byte is 0x3F = 63, which encodes
            // as '/'.
            if ((b0 & 0xFF & 0x80) > 0) {
                i0 = (byte) ((b0 >> 2) ^ 0xC0);
            }
            byte i1 = (byte) (b1 >> 4);
            if ((b1 & 0xFF & 0x80) > 0) {
                i1 = (byte) ((b1 >> 4) ^ 0xF0);
            }
            byte i2 = (byte) (b2 >> 6);
            if ((b2 & 0xFF & 0x80) > 0) {
                i2 = (byte) ((b2 >> 6) ^ 0xFC);
            }
            byte i3 = (byte) (b2 & 0x3F);
            encodedBytes[count2] = ENCODE_TABLE[(int) i0];
            encodedBytes[count2 + 1] = ENCODE_TABLE[(int) (l1 << 4 | i1)];
            encodedBytes[count2 + 2] = ENCODE_TABLE[(int) (l0 << 2 | i2)];
            encodedBytes[count2 + 3] = ENCODE_TABLE[(int) i3];
            count2 += QUARTET_SIZE;
            //如果编码长度达到一行的长度，添加一个换行符，并计算下一行结束的位置
            if (isChunked) {
                // LINE_LENGTH is a multiple of 4, so count2 hits each line end exactly. After line
                // n the next end is 76 * (n + 1) + 2 * n: the first end is 76, CRLF fills 76-77,
                // and the next end is 154.
                if (count2 == lineLength) {
                    System.arraycopy(CHUNK_SEPARATOR, 0, encodedBytes, count2, CHUNK_SEPARATOR.length);
                    chunksNumber++;
                    lineLength = LINE_LENGTH * (chunksNumber + 1) + CHUNK_SEPARATOR.length * chunksNumber;
                    count2 += CHUNK_SEPARATOR.length;
                }
            }
        }
        //padding
        int _int = count1 - count * 3;
        int red_index = count * 3;
        // One leftover byte gives two characters and "==": 0x4D gives 19 and 16, "TQ==", because
        // the second character uses only the low 2 bits of b0 with zeros below.
        if (_int == 1) {
            byte b0 = binaryData[red_index];

            byte l1 = (byte) (b0 & 0x03);
            byte i0 = (byte) (b0 >> 2);
            if ((b0 & 0xFF & 0x80) > 0) {
                i0 = (byte) ((b0 >> 2) ^ 0xC0);
            }
            byte i1 = 0;
            encodedBytes[count2] = ENCODE_TABLE[i0];
            encodedBytes[count2 + 1] = ENCODE_TABLE[l1 << 4 | i1];
            encodedBytes[count2 + 2] = PAD;
            encodedBytes[count2 + 3] = PAD;
        } else if (_int == 2) {
            // Two leftover bytes give three characters and one '='; the third character is the low
            // 4 bits of b1 shifted left by 2.
            byte b0 = binaryData[red_index];
            byte b1 = binaryData[red_index + 1];
            byte l0 = (byte) (b1 & 0x0F);
            byte l1 = (byte) (b0 & 0x03);
            byte i0 = (byte) (b0 >> 2);
            if ((b0 & 0xFF & 0x80) > 0) {
                i0 = (byte) ((b0 >> 2) ^ 0xC0);
            }
            byte i1 = (byte) (b1 >> 4);
            if ((b1 & 0xFF & 0x80) > 0) {
                i1 = (byte) ((b1 >> 4) ^ 0xF0);
            }
            byte i2 = 0;
            encodedBytes[count2] = ENCODE_TABLE[i0];
            encodedBytes[count2 + 1] = ENCODE_TABLE[l1 << 4 | i1];
            encodedBytes[count2 + 2] = ENCODE_TABLE[l0 << 2 | i2];
            encodedBytes[count2 + 3] = PAD;
        }
        if (isChunked) {
            // A last line that did not end on a 76-character boundary got no CRLF in the loop, so
            // it goes into the two reserved final bytes: 5 bytes chunked give 8 characters and
            // then CRLF at 8-9. Empty input reserves nothing and returns an empty array.
            if (chunksNumber < chunks) {
                System.arraycopy(CHUNK_SEPARATOR, 0, encodedBytes,
                        encodedBytes.length - CHUNK_SEPARATOR.length, CHUNK_SEPARATOR.length);
            }
        }
        return encodedBytes;
    }

    /**
     * Encodes binary data using the base64 algorithm and chunks
     * the encoded output into 76 character blocks
     *
     * @param pArray binary data to encode
     * @return Base64 encoded chunked data
     */
    public static byte[] encodeChunked(byte[] pArray) {
        // Every line, the last one included, ends with CRLF.
        return encodeInternal(pArray, true);
    }

    /**
     * Returns whether or not the <code>octect</code> is in the
     * base 64 alphabet.
     *
     * @param base64Data The value to test
     * @return <code>true</code> if the value is defined in the
     * the base 64 alphabet, <code>false</code> otherwise.
     */
    public static boolean isBase64(byte base64Data) {
        // Unlike isBase64Char, this method counts '=' as valid. Bytes from 0x80 up are negative
        // and never in the alphabet.
        if (base64Data == PAD) {
            return true;
        } else if (base64Data >= 0 && DECODE_TABLE[base64Data] != -1) {
            return true;
        }
        return false;
    }

    /**
     * check whether the byte data is base64 conform
     */
    public static boolean isBase64Array(byte[] base64Data) {
        boolean isBase64 = true;
        //清除base64Data字符串中的空格，换行符
        base64Data = stripWhitespace(base64Data);
        // Only characters are checked: neither a length that is a multiple of 4 nor '=' appearing
        // only at the end is required.
        int length = base64Data.length;

        if (length == 0) {
            //空字符串符合base64编码规则
            return true;
        } else {
            //判断字符是否符合base64编码规则
            for (int i = 0; i < length; i++) {
                if (!isBase64(base64Data[i])) {
                    return false;
                }
            }
        }
        return isBase64;
    }

    /**
     * Returns whether or not the <code>octect</code> is in the base 64 alphabet.
     */
    public static boolean isBase64Char(char base64Char) {
        // The < 255 test keeps the lookup inside the table's 0-254 range; unlike isBase64, '='
        // maps to -1 here and is rejected.
        if (base64Char < 255 && DECODE_TABLE[base64Char] != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清除Base64编码串中的空格，回车，换行符，制表符
     * @param data 需要清除的字符数组
     * @return 清除后的有效长度
     */
    public static int stripWhitespaceChars(char[] data) {
        if (data == null) {
            return 0;
        }
        int dataLength = data.length;

        int index = 0, newIndex = 0;
        // Compacts in place: kept characters move left and the slots after the returned length
        // keep stale characters, so callers must read only that many.
        for (int newLength = dataLength; index < newLength; ++index) {
            //判断是否出现空格、回车、换行符
            if (!isWhitespaceChar(data[index])) {
                data[newIndex++] = data[index];
            }
        }
        return newIndex;
    }

    public static boolean isPadChar(char base64Char) {
        // PAD widens from byte to char, so only '=' matches.
        return base64Char == PAD;
    }

    /**
     * 判断是否出现空格、回车、换行符
     * @param base64Char 需要判断的字符
     * @return 是否为空白字符
     */
    public static boolean isWhitespaceChar(char base64Char) {
        return base64Char == 0x20 || base64Char == 0x0D || base64Char == 0x0A
                || base64Char == 0x09;
    }
}

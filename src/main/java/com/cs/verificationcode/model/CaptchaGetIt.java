package com.cs.verificationcode.model;

import java.util.List;

/**
 * The data of a /graphic_captcha/create answer (Gson). Every kind carries original_image (base64
 * picture), token (names the challenge in the check) and secret_key (the AES key the answer is
 * encrypted with). The block puzzle adds jigsaw_image (the piece to slide) and the word captcha
 * word_list (the words to tap, in order).
 */
public class CaptchaGetIt {
    private String original_image;
    private String jigsaw_image;
    private String token;
    private String secret_key;
    private List<String> word_list;

    public String getOriginal_image() {
        return original_image;
    }

    public String getJigsaw_image() {
        return jigsaw_image;
    }

    public String getToken() {
        return token;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public List<String> getWord_list() {
        return word_list;
    }
}

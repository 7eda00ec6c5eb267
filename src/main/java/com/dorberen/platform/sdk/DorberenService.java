package com.dorberen.platform.sdk;

/**
 * The type DorberenFactory returns to clients. Only getUser is exposed.
 */
public interface DorberenService {
    ZZUser getUser(String uuid);
}

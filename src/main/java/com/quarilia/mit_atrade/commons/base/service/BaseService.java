package com.quarilia.mit_atrade.commons.base.service;

/**
 * 服务器请求客户端的基类
 */
public class BaseService {
}

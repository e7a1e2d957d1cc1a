package com.ts.zys.service;

/**
 * 菜单接口的回复
 */
final class MenuCallback extends ServiceCallback {

    MenuCallback(GetMenuService service) {
        super(service);
    }

    @Override
    void handle(String data) {
        // Parsing and storing are left to GetMenuService. The service stops after the reply.
        GetMenuService.handleMenuResult((GetMenuService) service, data);
    }
}

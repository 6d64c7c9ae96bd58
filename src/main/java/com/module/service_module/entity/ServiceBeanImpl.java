package com.module.service_module.entity;

/**
 * 服务列表中的一行：一级分类(GetListTypesEntity.ItemsBean)或二级分类(CampusTypeSubclassBean)
 */
public interface ServiceBeanImpl {
}

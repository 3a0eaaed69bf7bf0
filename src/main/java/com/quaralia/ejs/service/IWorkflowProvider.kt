/*
 * Service-provider contract with two workflow entry points: one with no arguments and one that
 * takes a page URL string.
 */
package com.quaralia.ejs.service

import com.quaralia.platform.service.providers.base.ServiceProvider

/**
 * 阶段操作业务接口
 */
interface IWorkflowProvider : ServiceProvider {
  /**
   * 启动某个阶段
   */
  fun startWorkflow()

  fun startWorkflowAt(rfPageUrl: String)
}

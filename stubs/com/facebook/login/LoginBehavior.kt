// Stand-in for Facebook Login's LoginBehavior (facebook-common): see LoginManager.kt.
package com.facebook.login

enum class LoginBehavior { WEB_ONLY }

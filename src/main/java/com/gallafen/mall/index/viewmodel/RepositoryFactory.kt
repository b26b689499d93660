package com.gallafen.mall.index.viewmodel

import com.gallafen.mall.index.repository.IndexRepository

class RepositoryFactory : () -> IndexRepository {
    override fun invoke(): com.gallafen.mall.index.repository.IndexRepository {
        return IndexRepository()
    }
}
